/*
 * Second-level product that carries its third-level products in SecChilds.
 */
package com.welbero.sscapp.entity;

public class SecProductEntity extends ProductEntity {
	public ProductEntity SecChilds[]; // 三级product列表
}
