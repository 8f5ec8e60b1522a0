/*
 * One leaderboard row: score, nickname, update time and portrait address, all strings. It also has
 * icon_uri, the image location exposed through ImageInterface. Setting HeadPortrait does not
 * change icon_uri, so whichever code loads pictures must fill icon_uri itself.
 */
package com.example.jdb.bean;

/**
 * 游戏排行版中用到的Bean
 */
public class GamePaihang implements ImageInterface{

	private String GameScore;//游戏记录
	private String Nickname;//昵称
	private String updateTime;//时间
	private String HeadPortrait;//图片地址
	private String icon_uri;//图片resourcesUrl 图片资源
	
	@Override
	public String getIcon_uri() {
		return icon_uri;
	}

	@Override
	public void setIcon_uri(String icon_uri) {
		this.icon_uri = icon_uri;
	}
	public String getGameScore() {
		return GameScore;
	}
	public void setGameScore(String gameScore) {
		GameScore = gameScore;
	}
	public String getNickname() {
		return Nickname;
	}
	public void setNickname(String nickname) {
		Nickname = nickname;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getHeadPortrait() {
		return HeadPortrait;
	}
	public void setHeadPortrait(String headPortrait) {
		HeadPortrait = headPortrait;
	}

}
