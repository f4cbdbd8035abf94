/*
 * Serializable holder for flower counts (flowers, flowersGap, flowersLeft) alongside a name, head
 * image, an order value and a nested StarFlowerRecord; it has only getters and setters, so nothing
 * is derived or checked.
 */
package cn.net.normezo.eng;

import java.io.Serializable;

public class StarInfo implements Serializable {
	private int flowers;

	private int flowersGap;

	private int flowersLeft;

	private String headImg;

	private String name;

	private int order;

	/**
	 * Java serialization of a StarInfo also writes this nested object, so a non-null record must
	 * itself be serializable.
	 */
	private StarFlowerRecord starFlowerRecord;

	public int getFlowers() {
		return flowers;
	}

	public void setFlowers(int flowers) {
		this.flowers = flowers;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getFlowersGap() {
		return flowersGap;
	}

	public void setFlowersGap(int flowersGap) {
		this.flowersGap = flowersGap;
	}

	public int getFlowersLeft() {
		return flowersLeft;
	}

	public void setFlowersLeft(int flowersLeft) {
		this.flowersLeft = flowersLeft;
	}

	public StarFlowerRecord getStarFlowerRecord() {
		return starFlowerRecord;
	}

	public void setStarFlowerRecord(StarFlowerRecord starFlowerRecord) {
		this.starFlowerRecord = starFlowerRecord;
	}
}
