package com.ixnolio.entities;

/** Top book names of the nine rank lists. */
public class AppBookRankInfo {
	public String HotMan, HotGirl, HotPublish;
	public String PopMan, PopGirl, PopPublish;
	public String NewMan, NewGirl, NewPublish;
}
