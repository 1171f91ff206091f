/*
 * Product ID and type name, both defaulting to empty strings.
 */
package com.welbero.sscapp.entity;

public class ProductEntity {

	public String ID; // product 唯一标识

	public String ProductTypeName; // product name

	public ProductEntity() {

		this.ID = "";
		this.ProductTypeName = "";
	}
}
