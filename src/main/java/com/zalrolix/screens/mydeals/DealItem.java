/*
 * Plain mutable holder for one deal line: a name, a code, a quantity and a
 * ProductFactory.ProductInfo type, each read and written through its own unchecked getter and
 * setter.
 */
package com.zalrolix.screens.mydeals;

import com.zalrolix.screens.mydeals.upsell.ProductFactory;

public class DealItem {
	private String name;
	private String code;
	/**
	 * Stays 0 until setQuantity is called.
	 */
	private int quantity;

	private ProductFactory.ProductInfo type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public ProductFactory.ProductInfo getType() {
		return type;
	}

	public void setType(ProductFactory.ProductInfo type) {
		this.type = type;
	}
}
