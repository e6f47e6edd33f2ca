/*
 * Holds one banner's id, company name, link, image address and date as plain strings, with getters
 * and setters and no validation. BannerGalleryPagerAdapter reads the image address to load each
 * page and the link to open on tap.
 */
package com.bean;

public class beanBanner
{
	String BannerId;
	String CoumpanyName;
	String BannerLinkURL;
	String BannerImage;
	String BannerDate;

	public beanBanner()
	{

	}

	/**
	 * Arguments are stored in the same order as the fields are declared.
	 */
	public beanBanner(String bannerId, String coumpanyName, String bannerLinkURL, String bannerImage, String bannerDate)
	{

		BannerId = bannerId;
		CoumpanyName = coumpanyName;
		BannerLinkURL = bannerLinkURL;
		BannerImage = bannerImage;
		BannerDate = bannerDate;
	}

	public String getBannerId()
	{
		return BannerId;
	}

	public void setBannerId(String bannerId)
	{
		BannerId = bannerId;
	}

	public String getCoumpanyName()
	{
		return CoumpanyName;
	}

	public void setCoumpanyName(String coumpanyName)
	{
		CoumpanyName = coumpanyName;
	}

	public String getBannerLinkURL()
	{
		return BannerLinkURL;
	}

	public void setBannerLinkURL(String bannerLinkURL)
	{
		BannerLinkURL = bannerLinkURL;
	}

	public String getBannerImage()
	{
		return BannerImage;
	}

	public void setBannerImage(String bannerImage)
	{
		BannerImage = bannerImage;
	}

	public String getBannerDate()
	{
		return BannerDate;
	}

	public void setBannerDate(String bannerDate)
	{
		BannerDate = bannerDate;
	}

}
