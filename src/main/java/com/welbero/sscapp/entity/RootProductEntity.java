/*
 * First-level product that carries its second-level products in Childs.
 */
package com.welbero.sscapp.entity;

public class RootProductEntity extends ProductEntity {

	public SecProductEntity Childs[]; // 二级product列表
}
