package com.alnoro.jallator.info;

import java.io.Serializable;

/**
 * One entry of a sweepstakes' list (SweepStake.getSweepStakeItemList).
 */
public class SweepStakeItem implements Serializable {
}
