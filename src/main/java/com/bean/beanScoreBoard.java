/*
 * Holds one over's score-board row as strings. ScoreBoardBaseAdapter reads every field to fill a
 * list row. After a successful submit, AddRunDialog writes AllowedBatting, both expected runs and
 * GivenPoint into the same object, so a redrawn row shows the closed state and the submitted
 * range.
 */
package com.bean;

public class beanScoreBoard
{

	String OverId;
	String Over;
	String ExpRun1;
	String ExpRun2;
	String ActualRun;
	String GivenPoint;
	String WinPoint;
	/**
	 * "0" marks the over as closed; any other value lets the row show its play button.
	 */
	String AllowedBatting;

	public beanScoreBoard()
	{

	}

	/**
	 * Argument order differs from the field order: allowedBatting comes third, before the two
	 * expected runs, so callers have to pass values in this order.
	 */
	public beanScoreBoard(String overId, String over, String allowedBatting, String expRun1, String expRun2, String actualRun, String givenPoint, String winPoint)
	{

		this.OverId = overId;
		this.Over = over;
		this.AllowedBatting = allowedBatting;
		this.ExpRun1 = expRun1;
		this.ExpRun2 = expRun2;
		this.ActualRun = actualRun;
		this.GivenPoint = givenPoint;
		this.WinPoint = winPoint;

	}

	public String getOverId()
	{
		return OverId;
	}

	public void setOverId(String overId)
	{
		OverId = overId;
	}

	public String getOver()
	{
		return Over;
	}

	public void setOver(String over)
	{
		Over = over;
	}

	public String getExpRun1()
	{
		return ExpRun1;
	}

	public void setExpRun1(String expRun1)
	{
		ExpRun1 = expRun1;
	}

	public String getExpRun2()
	{
		return ExpRun2;
	}

	public void setExpRun2(String expRun2)
	{
		ExpRun2 = expRun2;
	}

	public String getActualRun()
	{
		return ActualRun;
	}

	public void setActualRun(String actualRun)
	{
		ActualRun = actualRun;
	}

	public String getGivenPoint()
	{
		return GivenPoint;
	}

	public void setGivenPoint(String givenPoint)
	{
		GivenPoint = givenPoint;
	}

	public String getWinPoint()
	{
		return WinPoint;
	}

	public void setWinPoint(String winPoint)
	{
		WinPoint = winPoint;
	}

	public String getAllowedBatting()
	{
		return AllowedBatting;
	}

	public void setAllowedBatting(String allowedBatting)
	{
		AllowedBatting = allowedBatting;
	}

}
