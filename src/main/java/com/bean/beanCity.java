package com.bean;

/**
 * One city offered in the sign-up form's city field.
 */
public class beanCity
{
	String CityId;
	String CityName;

	public beanCity(String cityId, String cityName)
	{
		CityId = cityId;
		CityName = cityName;
	}

	public String getCityId()
	{
		return CityId;
	}

	public String getCityName()
	{
		return CityName;
	}
}
