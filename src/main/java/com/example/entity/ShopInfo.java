/*
 * Shop profile read from JSON, with each picture held as a nested Picture object. After parsing,
 * only shop_name and assure can be changed, through their setters. The class is not Serializable,
 * so it cannot go into an Intent extra as it stands.
 */
package com.example.entity;

/**
 * 店铺信息，由 Gson 按 getShopInfo 的 data 填入
 */
public class ShopInfo {

	// 图片地址分为目录、文件名和扩展名三段
	public static class Picture {
		private String url;
		private String filename;
		private String ext;

		public String getUrl() {
			return url;
		}

		public String getFilename() {
			return filename;
		}

		public String getExt() {
			return ext;
		}
	}

	private String shop_name;
	private String shop_phone;
	private String shop_service_phone;
	private String inform;
	/**
	 * Null when the JSON lacks this object, so callers must check it before reading its parts.
	 */
	private Picture portrait_img;
	private Picture bg_img;
	private String qrcode_url;
	private String shop_url;
	/**
	 * Set to "2" once the guarantee agreement is accepted, matching the data[assure]=2 that
	 * RuntAgreementAcitivity posts.
	 */
	private String assure;
	/**
	 * Kept as text like the other values; parse it before doing any arithmetic.
	 */
	private String pay_realmoney;

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_phone() {
		return shop_phone;
	}

	public String getShop_service_phone() {
		return shop_service_phone;
	}

	public String getInform() {
		return inform;
	}

	public Picture getPortrait_img() {
		return portrait_img;
	}

	public Picture getBg_img() {
		return bg_img;
	}

	public String getQrcode_url() {
		return qrcode_url;
	}

	public String getShop_url() {
		return shop_url;
	}

	public String getAssure() {
		return assure;
	}

	public void setAssure(String assure) {
		this.assure = assure;
	}

	public String getPay_realmoney() {
		return pay_realmoney;
	}
}
