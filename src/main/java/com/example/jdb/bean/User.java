/*
 * Holds one user's profile, account, login and third-party account data as a mutable bean, with no
 * logic beyond storing and returning values. Many values come in pairs, a current field and an
 * "Old" field, and each half of a pair is set and read on its own. Only LevelName, Nickname and
 * isLogin start with set values; other reference fields start as null and numeric and boolean
 * fields start at 0 or false. Callers fill an instance through the setters and read it back
 * through the getters, in any order.
 */
package com.example.jdb.bean;

import java.util.List;

/**
 * Declares no constructor, so only the implicit no-argument one exists, and it applies only the
 * three field initializers. There is no equals, hashCode or toString, so two instances with the
 * same values are still unequal under equals.
 */
public class User implements ImageInterface {
	/**
	 * Starts as null, unlike LevelName on the next line, so code that reads both must handle a
	 * missing LevelFinish on a fresh instance.
	 */
	private String LevelFinish; 
	/**
	 * A new instance reports "LV1" here until setLevelName is called; setLevelName(null) then
	 * makes getLevelName return null, because the setter applies no default.
	 */
	private String LevelName = "LV1"; 
	/**
	 * Raw List with no element type, so the compiler checks nothing about what callers put in or
	 * expect to get out of it.
	 */
	private List ParaObjList;  
	/**
	 * Each "Old" field below is separate storage from its current partner. No method copies a
	 * value from one to the other, so a caller that needs both the before and after values must
	 * set each one itself.
	 */
	private int ActityCent;  
	private int OldActityCent;  
	/**
	 * Stored as an int with default 0, so an instance that was never given a value cannot be told
	 * apart from one explicitly set to 0.
	 */
	private int activeFlag;	
	private int OldactiveFlag; 
	private String ActivityId;   
	private String Birthday;  
	private String OldBirthday;  
	private int CallerCount; 
	private int OldCallerCount;
	private int ChangeCent; 
	private int OldChangeCent; 
	private int ChangeExperience; 
	private int OldChangeExperience; 
	private String City; 
	private String OldCity; 
	private String ContactAddress; 
	private String OldContactAddress;  
	private String Createtime;  
	private String OldCreatetime;  
	private int Experience; 
	private int OldExperience; 
	private String HeadPortrait;  
	private String OldHeadPortrait;  
	/**
	 * Defaults to false. Its getter is isIsForbid, so JavaBeans introspection exposes it as the
	 * property "isForbid".
	 */
	private boolean IsForbid;  
	private boolean OldIsForbid;  
	private int isShareQQweibo; 
	private int OldisShareQQweibo; 
	private int isShareRenRen;  
	private int OldisShareRenRen;  
	private int isShareSinaweibo;  
	private int OldisShareSinaweibo;  
	private String LastLogin;   
	private String OldLastLogin;   
	private String LoginName;  
	private String OldLoginName;  
	private String Mobile;   
	private String OldMobile;   
	private int MobileActiveFlag;  
	private int OldMobileActiveFlag;  
	private String msnid;     
	private String Oldmsnid;     
	private String msnToken;   
	private String OldmsnToken;   
	private String Name;     
	private String OldName;     
	/**
	 * OldNickname starts as null, while its partner Nickname, declared further down, starts as "".
	 * A fresh instance therefore returns "" from getNickname and null from getOldNickname.
	 */
	private String OldNickname;   
	private String OriginDomainName;  
	private String OldOriginDomainName;  
	private String Password;   
	private String OldPassword;  
	private String Password2; 
	private String OldPassword2;  
	private String postcode;  
	private String Oldpostcode;  
	private String qq;
	private String Oldqq;
	private String qqid;  
	private String Oldqqid;  
	private String qqToken;  
	private String OldqqToken;  
	private String qqwbid;  
	private String Oldqqwbid;  
	private String qqwbToken;  
	private String OldqqwbToken;  
	private String renrenid; 
	private String Oldrenrenid; 
	private String renrenToken; 
	private String OldrenrenToken; 
	private boolean Sex;  
	private boolean OldSex;  
	private String SinaId;  
	private String OldSinaId;  
	private String SinaToken;  
	/**
	 * UserId is a different field from the lowercase userid declared further down.
	 * getUserId/setUserId use this one and getUserid/setUserid use the other, so setting one
	 * leaves the other unchanged.
	 */
	private String UserId;  
	private String OldUserId;  
	private String wangyiid;  
	private String Oldwangyiid;  
	private String wangyiToken;   
	private String OldwangyiToken;   
	private String WeiXinOpenID;   
	private String OldWeiXinOpenID;   
	private String XunLeiId;  
	private String OldXunLeiId;  
	private String ExtensionStringAttr1;     
	private String ExtensionStringAttr2;     
	private String ExtensionStringAttr3;     
	private String ExtensionStringAttr4;      
	private int ExtensionIntAttr;        
	private String ExtensionDateTimeAttr;     
	private int ExtensionDoubleAttr;     
	private String SearchType;  
	private boolean AntiCrossAttack;  
	/**
	 * Holds an arbitrary caller-supplied string; this class stores it exactly as given and checks
	 * nothing.
	 */
	private String WHERE;
	
	/**
	 * Starts false. Its accessors are isLogin and setLogin, so bean introspection names the
	 * property "login", not "isLogin".
	 */
	private boolean isLogin=false;/**登陆标示*/
	private String data;
	/**
	 * Backs getUserid/setUserid only; it is independent of the UserId field above, even though the
	 * two names differ only in letter case.
	 */
	private String userid;/**登录*/
	/**
	 * Backs getPassword and setPassword. The OldPassword and Password2 pairs are separate fields,
	 * each with its own accessors.
	 */
	private String password;/**密码*/
	private String ip;/**ip*/
	private String mobilecode;
	/**
	 * Initialized to "" rather than null, so getNickname returns an empty string on a fresh
	 * instance. Calling setNickname(null) makes it return null afterward.
	 */
	private String Nickname=""; 
		
	/**
	 * Kept separately from HeadPortrait and OldHeadPortrait; setting one of them does not update
	 * the others.
	 */
	private String icon_uri;  //用户头像
  
	/**
	 * Under JavaBeans naming this getter exposes the property "icon_uri", with the underscore
	 * kept.
	 */
	public String getIcon_uri() {
		return icon_uri;
	}
	
	public void setIcon_uri(String icon_uri) {
		this.icon_uri = icon_uri;
	}

	/**
	 * Returns "LV1" until setLevelName replaces it, for example new User().getLevelName() gives
	 * "LV1".
	 */
	public String getLevelName() {
		return LevelName;
	}
	public void setLevelName(String levelName) {
		LevelName = levelName;
	}
	public String getLevelFinish() {
		return LevelFinish;
	}
	public void setLevelFinish(String levelFinish) {
		LevelFinish = levelFinish;
	}
	/**
	 * Returns the same List reference that was stored, so changes a caller makes to the list are
	 * visible to every holder of this User.
	 */
	public List getParaObjList() {
		return ParaObjList;
	}
	/**
	 * Stores the given reference as is; later changes to the caller's list show up through
	 * getParaObjList.
	 */
	public void setParaObjList(List paraObjList) {
		ParaObjList = paraObjList;
	}
	/**
	 * Returns 0 on an instance where setActityCent was never called.
	 */
	public int getActityCent() {
		return ActityCent;
	}
	public void setActityCent(int actityCent) {
		ActityCent = actityCent;
	}
	/**
	 * Changes only when setOldActityCent is called; setActityCent does not move the previous value
	 * here.
	 */
	public int getOldActityCent() {
		return OldActityCent;
	}
	public void setOldActityCent(int oldActityCent) {
		OldActityCent = oldActityCent;
	}
	public int getActiveFlag() {
		return activeFlag;
	}
	public void setActiveFlag(int activeFlag) {
		this.activeFlag = activeFlag;
	}
	public int getOldactiveFlag() {
		return OldactiveFlag;
	}
	public void setOldactiveFlag(int oldactiveFlag) {
		OldactiveFlag = oldactiveFlag;
	}
	public String getActivityId() {
		return ActivityId;
	}
	public void setActivityId(String activityId) {
		ActivityId = activityId;
	}
	public String getBirthday() {
		return Birthday;
	}
	public void setBirthday(String birthday) {
		Birthday = birthday;
	}
	public String getOldBirthday() {
		return OldBirthday;
	}
	public void setOldBirthday(String oldBirthday) {
		OldBirthday = oldBirthday;
	}
	public int getCallerCount() {
		return CallerCount;
	}
	public void setCallerCount(int callerCount) {
		CallerCount = callerCount;
	}
	public int getOldCallerCount() {
		return OldCallerCount;
	}
	public void setOldCallerCount(int oldCallerCount) {
		OldCallerCount = oldCallerCount;
	}
	public int getChangeCent() {
		return ChangeCent;
	}
	public void setChangeCent(int changeCent) {
		ChangeCent = changeCent;
	}
	public int getOldChangeCent() {
		return OldChangeCent;
	}
	public void setOldChangeCent(int oldChangeCent) {
		OldChangeCent = oldChangeCent;
	}
	public int getChangeExperience() {
		return ChangeExperience;
	}
	public void setChangeExperience(int changeExperience) {
		ChangeExperience = changeExperience;
	}
	public int getOldChangeExperience() {
		return OldChangeExperience;
	}
	public void setOldChangeExperience(int oldChangeExperience) {
		OldChangeExperience = oldChangeExperience;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getOldCity() {
		return OldCity;
	}
	public void setOldCity(String oldCity) {
		OldCity = oldCity;
	}
	public String getContactAddress() {
		return ContactAddress;
	}
	public void setContactAddress(String contactAddress) {
		ContactAddress = contactAddress;
	}
	public String getOldContactAddress() {
		return OldContactAddress;
	}
	public void setOldContactAddress(String oldContactAddress) {
		OldContactAddress = oldContactAddress;
	}
	public String getCreatetime() {
		return Createtime;
	}
	public void setCreatetime(String createtime) {
		Createtime = createtime;
	}
	public String getOldCreatetime() {
		return OldCreatetime;
	}
	public void setOldCreatetime(String oldCreatetime) {
		OldCreatetime = oldCreatetime;
	}
	public int getExperience() {
		return Experience;
	}
	public void setExperience(int experience) {
		Experience = experience;
	}
	public int getOldExperience() {
		return OldExperience;
	}
	public void setOldExperience(int oldExperience) {
		OldExperience = oldExperience;
	}
	public String getHeadPortrait() {
		return HeadPortrait;
	}
	public void setHeadPortrait(String headPortrait) {
		HeadPortrait = headPortrait;
	}
	public String getOldHeadPortrait() {
		return OldHeadPortrait;
	}
	public void setOldHeadPortrait(String oldHeadPortrait) {
		OldHeadPortrait = oldHeadPortrait;
	}
	/**
	 * JavaBeans reads "is" plus "IsForbid" as the boolean property "isForbid"; tools that map
	 * properties by name must use that spelling.
	 */
	public boolean isIsForbid() {
		return IsForbid;
	}
	public void setIsForbid(boolean isForbid) {
		IsForbid = isForbid;
	}
	/**
	 * Independent of IsForbid. Both default to false, so a fresh instance shows no difference
	 * between the two.
	 */
	public boolean isOldIsForbid() {
		return OldIsForbid;
	}
	public void setOldIsForbid(boolean oldIsForbid) {
		OldIsForbid = oldIsForbid;
	}
	public int getIsShareQQweibo() {
		return isShareQQweibo;
	}
	public void setIsShareQQweibo(int isShareQQweibo) {
		this.isShareQQweibo = isShareQQweibo;
	}
	public int getOldisShareQQweibo() {
		return OldisShareQQweibo;
	}
	public void setOldisShareQQweibo(int oldisShareQQweibo) {
		OldisShareQQweibo = oldisShareQQweibo;
	}
	public int getIsShareRenRen() {
		return isShareRenRen;
	}
	public void setIsShareRenRen(int isShareRenRen) {
		this.isShareRenRen = isShareRenRen;
	}
	public int getOldisShareRenRen() {
		return OldisShareRenRen;
	}
	public void setOldisShareRenRen(int oldisShareRenRen) {
		OldisShareRenRen = oldisShareRenRen;
	}
	public int getIsShareSinaweibo() {
		return isShareSinaweibo;
	}
	public void setIsShareSinaweibo(int isShareSinaweibo) {
		this.isShareSinaweibo = isShareSinaweibo;
	}
	public int getOldisShareSinaweibo() {
		return OldisShareSinaweibo;
	}
	public void setOldisShareSinaweibo(int oldisShareSinaweibo) {
		OldisShareSinaweibo = oldisShareSinaweibo;
	}
	public String getLastLogin() {
		return LastLogin;
	}
	public void setLastLogin(String lastLogin) {
		LastLogin = lastLogin;
	}
	public String getOldLastLogin() {
		return OldLastLogin;
	}
	public void setOldLastLogin(String oldLastLogin) {
		OldLastLogin = oldLastLogin;
	}
	public String getLoginName() {
		return LoginName;
	}
	public void setLoginName(String loginName) {
		LoginName = loginName;
	}
	public String getOldLoginName() {
		return OldLoginName;
	}
	public void setOldLoginName(String oldLoginName) {
		OldLoginName = oldLoginName;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getOldMobile() {
		return OldMobile;
	}
	public void setOldMobile(String oldMobile) {
		OldMobile = oldMobile;
	}
	public int getMobileActiveFlag() {
		return MobileActiveFlag;
	}
	public void setMobileActiveFlag(int mobileActiveFlag) {
		MobileActiveFlag = mobileActiveFlag;
	}
	public int getOldMobileActiveFlag() {
		return OldMobileActiveFlag;
	}
	public void setOldMobileActiveFlag(int oldMobileActiveFlag) {
		OldMobileActiveFlag = oldMobileActiveFlag;
	}
	public String getMsnid() {
		return msnid;
	}
	public void setMsnid(String msnid) {
		this.msnid = msnid;
	}
	public String getOldmsnid() {
		return Oldmsnid;
	}
	public void setOldmsnid(String oldmsnid) {
		Oldmsnid = oldmsnid;
	}
	public String getMsnToken() {
		return msnToken;
	}
	public void setMsnToken(String msnToken) {
		this.msnToken = msnToken;
	}
	public String getOldmsnToken() {
		return OldmsnToken;
	}
	public void setOldmsnToken(String oldmsnToken) {
		OldmsnToken = oldmsnToken;
	}
	/**
	 * Name and Nickname are separate fields, and Name starts as null while Nickname starts as "".
	 */
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getOldName() {
		return OldName;
	}
	public void setOldName(String oldName) {
		OldName = oldName;
	}
	/**
	 * Returns "" for a fresh instance because of the field initializer, not because of any check
	 * in this getter.
	 */
	public String getNickname() {
		return Nickname;
	}
	public void setNickname(String nickname) {
		Nickname = nickname;
	}
	public String getOldNickname() {
		return OldNickname;
	}
	public void setOldNickname(String oldNickname) {
		OldNickname = oldNickname;
	}
	public String getOriginDomainName() {
		return OriginDomainName;
	}
	public void setOriginDomainName(String originDomainName) {
		OriginDomainName = originDomainName;
	}
	public String getOldOriginDomainName() {
		return OldOriginDomainName;
	}
	public void setOldOriginDomainName(String oldOriginDomainName) {
		OldOriginDomainName = oldOriginDomainName;
	}
	/**
	 * Reads OldPassword, which has no link to the password field returned by getPassword.
	 */
	public String getOldPassword() {
		return OldPassword;
	}
	public void setOldPassword(String oldPassword) {
		OldPassword = oldPassword;
	}
	/**
	 * Password2 is its own field with an Old partner, and nothing here compares it with password.
	 */
	public String getPassword2() {
		return Password2;
	}
	public void setPassword2(String password2) {
		Password2 = password2;
	}
	public String getOldPassword2() {
		return OldPassword2;
	}
	public void setOldPassword2(String oldPassword2) {
		OldPassword2 = oldPassword2;
	}
	public String getPostcode() {
		return postcode;
	}
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
	public String getOldpostcode() {
		return Oldpostcode;
	}
	public void setOldpostcode(String oldpostcode) {
		Oldpostcode = oldpostcode;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getOldqq() {
		return Oldqq;
	}
	public void setOldqq(String oldqq) {
		Oldqq = oldqq;
	}
	public String getQqid() {
		return qqid;
	}
	public void setQqid(String qqid) {
		this.qqid = qqid;
	}
	public String getOldqqid() {
		return Oldqqid;
	}
	public void setOldqqid(String oldqqid) {
		Oldqqid = oldqqid;
	}
	public String getQqToken() {
		return qqToken;
	}
	public void setQqToken(String qqToken) {
		this.qqToken = qqToken;
	}
	public String getOldqqToken() {
		return OldqqToken;
	}
	public void setOldqqToken(String oldqqToken) {
		OldqqToken = oldqqToken;
	}
	public String getQqwbid() {
		return qqwbid;
	}
	public void setQqwbid(String qqwbid) {
		this.qqwbid = qqwbid;
	}
	public String getOldqqwbid() {
		return Oldqqwbid;
	}
	public void setOldqqwbid(String oldqqwbid) {
		Oldqqwbid = oldqqwbid;
	}
	public String getQqwbToken() {
		return qqwbToken;
	}
	public void setQqwbToken(String qqwbToken) {
		this.qqwbToken = qqwbToken;
	}
	public String getOldqqwbToken() {
		return OldqqwbToken;
	}
	public void setOldqqwbToken(String oldqqwbToken) {
		OldqqwbToken = oldqqwbToken;
	}
	public String getRenrenid() {
		return renrenid;
	}
	public void setRenrenid(String renrenid) {
		this.renrenid = renrenid;
	}
	public String getOldrenrenid() {
		return Oldrenrenid;
	}
	public void setOldrenrenid(String oldrenrenid) {
		Oldrenrenid = oldrenrenid;
	}
	public String getRenrenToken() {
		return renrenToken;
	}
	public void setRenrenToken(String renrenToken) {
		this.renrenToken = renrenToken;
	}
	public String getOldrenrenToken() {
		return OldrenrenToken;
	}
	public void setOldrenrenToken(String oldrenrenToken) {
		OldrenrenToken = oldrenrenToken;
	}
	/**
	 * Defaults to false, so an instance whose sex was never set reads the same as one set to
	 * false.
	 */
	public boolean isSex() {
		return Sex;
	}
	public void setSex(boolean sex) {
		Sex = sex;
	}
	public boolean isOldSex() {
		return OldSex;
	}
	public void setOldSex(boolean oldSex) {
		OldSex = oldSex;
	}
	public String getSinaId() {
		return SinaId;
	}
	public void setSinaId(String sinaId) {
		SinaId = sinaId;
	}
	public String getOldSinaId() {
		return OldSinaId;
	}
	public void setOldSinaId(String oldSinaId) {
		OldSinaId = oldSinaId;
	}
	/**
	 * SinaToken has no Old partner, unlike SinaId just above, so there is no earlier token value
	 * to read back.
	 */
	public String getSinaToken() {
		return SinaToken;
	}
	public void setSinaToken(String sinaToken) {
		SinaToken = sinaToken;
	}
	/**
	 * Returns the capitalized UserId field. getUserid below returns a different field, so which
	 * getter a caller uses decides which value it receives.
	 */
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getOldUserId() {
		return OldUserId;
	}
	public void setOldUserId(String oldUserId) {
		OldUserId = oldUserId;
	}
	public String getWangyiid() {
		return wangyiid;
	}
	public void setWangyiid(String wangyiid) {
		this.wangyiid = wangyiid;
	}
	public String getOldwangyiid() {
		return Oldwangyiid;
	}
	public void setOldwangyiid(String oldwangyiid) {
		Oldwangyiid = oldwangyiid;
	}
	public String getWangyiToken() {
		return wangyiToken;
	}
	public void setWangyiToken(String wangyiToken) {
		this.wangyiToken = wangyiToken;
	}
	public String getOldwangyiToken() {
		return OldwangyiToken;
	}
	public void setOldwangyiToken(String oldwangyiToken) {
		OldwangyiToken = oldwangyiToken;
	}
	public String getWeiXinOpenID() {
		return WeiXinOpenID;
	}
	public void setWeiXinOpenID(String weiXinOpenID) {
		WeiXinOpenID = weiXinOpenID;
	}
	public String getOldWeiXinOpenID() {
		return OldWeiXinOpenID;
	}
	public void setOldWeiXinOpenID(String oldWeiXinOpenID) {
		OldWeiXinOpenID = oldWeiXinOpenID;
	}
	public String getXunLeiId() {
		return XunLeiId;
	}
	public void setXunLeiId(String xunLeiId) {
		XunLeiId = xunLeiId;
	}
	public String getOldXunLeiId() {
		return OldXunLeiId;
	}
	public void setOldXunLeiId(String oldXunLeiId) {
		OldXunLeiId = oldXunLeiId;
	}
	public String getExtensionStringAttr1() {
		return ExtensionStringAttr1;
	}
	public void setExtensionStringAttr1(String extensionStringAttr1) {
		ExtensionStringAttr1 = extensionStringAttr1;
	}
	public String getExtensionStringAttr2() {
		return ExtensionStringAttr2;
	}
	public void setExtensionStringAttr2(String extensionStringAttr2) {
		ExtensionStringAttr2 = extensionStringAttr2;
	}
	public String getExtensionStringAttr3() {
		return ExtensionStringAttr3;
	}
	public void setExtensionStringAttr3(String extensionStringAttr3) {
		ExtensionStringAttr3 = extensionStringAttr3;
	}
	public String getExtensionStringAttr4() {
		return ExtensionStringAttr4;
	}
	public void setExtensionStringAttr4(String extensionStringAttr4) {
		ExtensionStringAttr4 = extensionStringAttr4;
	}
	/**
	 * Defaults to 0 when unset, like the other int fields.
	 */
	public int getExtensionIntAttr() {
		return ExtensionIntAttr;
	}
	public void setExtensionIntAttr(int extensionIntAttr) {
		ExtensionIntAttr = extensionIntAttr;
	}
	/**
	 * Held as a plain String, so this class does no date parsing or format checking.
	 */
	public String getExtensionDateTimeAttr() {
		return ExtensionDateTimeAttr;
	}
	public void setExtensionDateTimeAttr(String extensionDateTimeAttr) {
		ExtensionDateTimeAttr = extensionDateTimeAttr;
	}
	public int getExtensionDoubleAttr() {
		return ExtensionDoubleAttr;
	}
	public void setExtensionDoubleAttr(int extensionDoubleAttr) {
		ExtensionDoubleAttr = extensionDoubleAttr;
	}
	public String getSearchType() {
		return SearchType;
	}
	public void setSearchType(String searchType) {
		SearchType = searchType;
	}
	public boolean isAntiCrossAttack() {
		return AntiCrossAttack;
	}
	public void setAntiCrossAttack(boolean antiCrossAttack) {
		AntiCrossAttack = antiCrossAttack;
	}
	/**
	 * Introspection keeps the all-caps name, so the bean property is "WHERE"; the value is
	 * returned exactly as it was set.
	 */
	public String getWHERE() {
		return WHERE;
	}
	public void setWHERE(String wHERE) {
		WHERE = wHERE;
	}
	/**
	 * The getter is named like the field, but it is the bean accessor for property "login" and
	 * pairs with setLogin below.
	 */
	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	/**
	 * Plain string payload with default null; this class gives it no structure.
	 */
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	/**
	 * Reads the lowercase userid, which is separate from UserId. For example, after setUserId("a")
	 * alone, getUserid still returns null.
	 */
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	/**
	 * Returns the lowercase password field set by setPassword. It does not return OldPassword or
	 * Password2.
	 */
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * Returns whatever string was last set, or null; the class does not check its format.
	 */
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	/**
	 * Defaults to null, and like every other field it is stored as given.
	 */
	public String getMobilecode() {
		return mobilecode;
	}
	public void setMobilecode(String mobilecode) {
		this.mobilecode = mobilecode;
	}
}
