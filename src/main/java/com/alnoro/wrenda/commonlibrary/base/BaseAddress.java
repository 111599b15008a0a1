package com.alnoro.wrenda.commonlibrary.base;

import java.io.Serializable;

/**
 * Base of the addresses the apps' carts hold; each module's address class extends it.
 */
public abstract class BaseAddress implements Serializable {
}
