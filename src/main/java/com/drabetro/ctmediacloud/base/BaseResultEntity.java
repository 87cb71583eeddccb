/*
 * Carries a response result whose only own state is one CommonEntity, a wide Serializable holder
 * of plain String values with one private field per named key. Every value moves in and out only
 * through its own getter and setter, named by JavaBeans rules, so anything that fills beans by
 * property name can populate it. Nothing here parses, validates or derives values. Fields start as
 * null and stay null until their setter runs. CommonEntity is an inner, non-static class, so each
 * instance is tied to an enclosing BaseResultEntity, which in turn holds one through getData and
 * setData.
 */
package com.drabetro.ctmediacloud.base;

import java.io.Serializable;

/**
 * Adds a single CommonEntity payload to the state inherited from ResultEntity; a fresh instance
 * has a null payload until setData is called.
 */
public class BaseResultEntity extends ResultEntity {
	/**
	 * Fixed stream version id: if it changes, previously serialized instances can no longer be
	 * read back into this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Because the type is an inner class, a value must be created through some BaseResultEntity,
	 * for example result.new CommonEntity(). Storing it here does not relink it to this result if
	 * it was created through another one.
	 */
	private CommonEntity data;

	/**
	 * Returns the stored reference itself, so changes made through the returned CommonEntity are
	 * seen by anyone else holding this result; null if setData was never called.
	 */
	public CommonEntity getData() {
		return data;
	}

	/**
	 * Replaces the payload reference as given; null is accepted and simply makes getData return
	 * null again.
	 */
	public void setData(CommonEntity data) {
		this.data = data;
	}

	/**
	 * As an inner class, each instance keeps a hidden reference to the BaseResultEntity it was
	 * created from, and Java serialization writes that enclosing object along with it. It declares
	 * only String fields, each private and reached through its own getter and setter.
	 */
	public class CommonEntity implements Serializable {
		/**
		 * Versions the serialized form of CommonEntity on its own; while this stays fixed, adding
		 * fields keeps older streams readable, with the new fields left null after reading.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * Fields are grouped only by blank lines; declaration order has no effect on the accessors
		 * or on toString, which lists its fields explicitly.
		 */
		private String offsetlist;
		private String destroynotice;
		private String verifymobile;
		private String checkphone;
		private String vms;
		private String summary;
		private String follow;
		private String mycommon;

		/**
		 * An ordinary field whose name starts with get, so its accessors are getGetmember and
		 * setGetmember and its bean property name is getmember.
		 */
		private String getmember;
		private String bindemail;
		private String bindmobile;
		private String bindsms;
		private String editbasic;
		private String editpw;
		private String editthumb;
		private String datalist;
		private String mylist;
		private String setting;
		private String content;
		private String list;
		private String common;
		private String post;
		private String captcha;
		private String resendsms;
		private String regist;
		private String quicklogin;
		private String cloudlogin;
		private String resetpw;
		private String validsms;
		private String newpw;
		private String sociallogin;
		private String bindlogin;
		private String bindquick;
		private String bindregist;
		private String loginout;
		private String menu;
		private String incode;
		private String mycode;
		private String incheck;
		private String integral;
		private String brand;
		private String publish;
		private String search;
		private String page;
		private String collection;
		private String mycollection;
		private String blacklist;
		private String cancelcollection;
		private String collected;

		private String recommend;
		private String newlist;
		private String start;
		private String config;
		private String contentlist;
		/**
		 * This String hides the outer class's data field inside CommonEntity: within this class,
		 * data always means this String, and the outer payload can only be reached as
		 * BaseResultEntity.this.data.
		 */
		private String data;
		private String newcom;
		private String sign;
		private String addorder;
		private String lbs;
		private String arealist;
		private String advdetail;
		private String record;
		private String detail;
		private String flash;
		private String index;
		private String digg;
		private String wb;
		private String mycomment;
		private String comment;
		private String wx;
		private String related;
		private String share;
		private String area;
		private String type;
		private String grouplist;
		private String stat;
		private String subscribe;
		private String unsubscribe;
		private String praise;
		/**
		 * A field named get, so its accessors become getGet and setGet and its bean property name
		 * is get.
		 */
		private String get;
		private String home;
		private String support;
		private String group;
		private String report;
		private String reply;
		private String needcaptcha;
		private String recommendwords;
		private String mysubscribe;
		private String service;
		private String control;
		private String create;

		private String faqdetail;
		private String faqdel;
		private String faq;
		private String account;
		private String subscribelist;
		private String sensitive;

		private String faqpost;
		private String district;

		private String politicscreate;
		private String servicelist;

		private String politicslist;
		private String mypoliticslist;
		private String politicsdetail;
		private String politicsrecommend;
		private String searchhistory;
		private String myfollow;
		private String politicstype;
		private String politicsfollow;
		private String politicsdigg;
		private String politicsaccount;
		private String politicsarea;
		private String servicesearch;
		private String article;
		private String agreement;
		private String wechat;
		private String politicsstat;
		private String suggestion;
		private String evaluation;
		private String destroy;
		private String checkreject;
		private String agreeagreement;
		private String reportphone;

		/**
		 * Every accessor pair in this class follows the same pattern: the getter returns the field
		 * as stored, null if it was never set, and the setter overwrites it without any check, so
		 * null is stored like any other value.
		 */
		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public String getAddorder() {
			return addorder;
		}

		public void setAddorder(String addorder) {
			this.addorder = addorder;
		}

		public String getLbs() {
			return lbs;
		}

		public void setLbs(String lbs) {
			this.lbs = lbs;
		}

		public String getArealist() {
			return arealist;
		}

		public void setArealist(String arealist) {
			this.arealist = arealist;
		}

		public String getAdvdetail() {
			return advdetail;
		}

		public void setAdvdetail(String advdetail) {
			this.advdetail = advdetail;
		}

		public String getIntegral() {
			return integral;
		}

		public void setIntegral(String integral) {
			this.integral = integral;
		}

		public String getRecord() {
			return record;
		}

		public void setRecord(String record) {
			this.record = record;
		}

		public String getDetail() {
			return detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public String getFlash() {
			return flash;
		}

		public void setFlash(String flash) {
			this.flash = flash;
		}

		public String getIndex() {
			return index;
		}

		public void setIndex(String index) {
			this.index = index;
		}

		public String getIncode() {
			return incode;
		}

		public void setIncode(String incode) {
			this.incode = incode;
		}

		public String getMycode() {
			return mycode;
		}

		public void setMycode(String mycode) {
			this.mycode = mycode;
		}

		public String getIncheck() {
			return incheck;
		}

		public void setIncheck(String incheck) {
			this.incheck = incheck;
		}

		public String getMenu() {
			return menu;
		}

		public void setMenu(String menu) {
			this.menu = menu;
		}

		public String getCommon() {
			return common;
		}

		public void setCommon(String common) {
			this.common = common;
		}

		public String getPost() {
			return post;
		}

		public void setPost(String post) {
			this.post = post;
		}

		public String getCaptcha() {
			return captcha;
		}

		public void setCaptcha(String captcha) {
			this.captcha = captcha;
		}

		public String getResendsms() {
			return resendsms;
		}

		public void setResendsms(String resendsms) {
			this.resendsms = resendsms;
		}

		public String getRegist() {
			return regist;
		}

		public void setRegist(String regist) {
			this.regist = regist;
		}

		public String getQuicklogin() {
			return quicklogin;
		}

		public void setQuicklogin(String quicklogin) {
			this.quicklogin = quicklogin;
		}

		public String getCloudlogin() {
			return cloudlogin;
		}

		public void setCloudlogin(String cloudlogin) {
			this.cloudlogin = cloudlogin;
		}

		public String getResetpw() {
			return resetpw;
		}

		public void setResetpw(String resetpw) {
			this.resetpw = resetpw;
		}

		public String getValidsms() {
			return validsms;
		}

		public void setValidsms(String validsms) {
			this.validsms = validsms;
		}

		public String getNewpw() {
			return newpw;
		}

		public void setNewpw(String newpw) {
			this.newpw = newpw;
		}

		public String getSociallogin() {
			return sociallogin;
		}

		public void setSociallogin(String sociallogin) {
			this.sociallogin = sociallogin;
		}

		public String getBindlogin() {
			return bindlogin;
		}

		public void setBindlogin(String bindlogin) {
			this.bindlogin = bindlogin;
		}

		public String getBindquick() {
			return bindquick;
		}

		public void setBindquick(String bindquick) {
			this.bindquick = bindquick;
		}

		public String getBindregist() {
			return bindregist;
		}

		public void setBindregist(String bindregist) {
			this.bindregist = bindregist;
		}

		public String getLoginout() {
			return loginout;
		}

		public void setLoginout(String loginout) {
			this.loginout = loginout;
		}

		/**
		 * The doubled get in this name comes from the field name getmember, not from a nested
		 * lookup.
		 */
		public String getGetmember() {
			return getmember;
		}

		public void setGetmember(String getmember) {
			this.getmember = getmember;
		}

		public String getBindemail() {
			return bindemail;
		}

		public void setBindemail(String bindemail) {
			this.bindemail = bindemail;
		}

		public String getBindmobile() {
			return bindmobile;
		}

		public void setBindmobile(String bindmobile) {
			this.bindmobile = bindmobile;
		}

		public String getBindsms() {
			return bindsms;
		}

		public void setBindsms(String bindsms) {
			this.bindsms = bindsms;
		}

		public String getEditbasic() {
			return editbasic;
		}

		public void setEditbasic(String editbasic) {
			this.editbasic = editbasic;
		}

		public String getEditpw() {
			return editpw;
		}

		public void setEditpw(String editpw) {
			this.editpw = editpw;
		}

		public String getEditthumb() {
			return editthumb;
		}

		public void setEditthumb(String editthumb) {
			this.editthumb = editthumb;
		}

		public String getDatalist() {
			return datalist;
		}

		public void setDatalist(String datalist) {
			this.datalist = datalist;
		}

		public String getMylist() {
			return mylist;
		}

		public void setMylist(String mylist) {
			this.mylist = mylist;
		}

		public String getSetting() {
			return setting;
		}

		public void setSetting(String setting) {
			this.setting = setting;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getGrouplist() {
			return grouplist;
		}

		public void setGrouplist(String grouplist) {
			this.grouplist = grouplist;
		}

		public String getList() {
			return list;
		}

		public void setList(String list) {
			this.list = list;
		}

		/**
		 * Prints only a fixed list of 29 fields, from common through menu in the order written
		 * below. Keys outside that list, such as the politics and faq groups, never appear in its
		 * output.
		 */
		@Override
		public String toString() {
			// Plain string concatenation, so unset fields print as null. For example, with only
			// common set to a, the result starts CommonEntity [common=a, post=null, captcha=null
			// and ends with menu=null].
			return "CommonEntity [common=" + common + ", post=" + post + ", captcha=" + captcha + ", resendsms=" + resendsms + ", regist=" + regist + ", quicklogin=" + quicklogin + ", cloudlogin=" + cloudlogin + ", resetpw=" + resetpw + ", validsms=" + validsms + ", newpw=" + newpw + ", sociallogin=" + sociallogin + ", bindlogin=" + bindlogin + ", bindquick=" + bindquick + ", bindregist=" + bindregist + ", loginout=" + loginout + ", getmember=" + getmember + ", bindemail=" + bindemail + ", bindmobile=" + bindmobile + ", bindsms=" + bindsms + ", editbasic=" + editbasic
					+ ", editpw=" + editpw + ", editthumb=" + editthumb + ", datalist=" + datalist + ", mylist=" + mylist + ", setting=" + setting + ", content=" + content + ", grouplist=" + grouplist + ", list=" + list + ", menu=" + menu + "]";
		}

		public String getBrand() {
			return brand;
		}

		public void setBrand(String brand) {
			this.brand = brand;
		}

		public String getPublish() {
			return publish;
		}

		public void setPublish(String publish) {
			this.publish = publish;
		}

		public String getBlacklist() {
			return blacklist;
		}

		public void setBlacklist(String blacklist) {
			this.blacklist = blacklist;
		}

		public String getService() {
			return service;
		}

		public void setService(String service) {
			this.service = service;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getRelated() {
			return related;
		}

		public void setRelated(String related) {
			this.related = related;
		}

		public String getShare() {
			return share;
		}

		public void setShare(String share) {
			this.share = share;
		}

		public String getDigg() {
			return digg;
		}

		public void setDigg(String digg) {
			this.digg = digg;
		}

		public String getConfig() {
			return config;
		}

		public void setConfig(String config) {
			this.config = config;
		}

		public String getContentlist() {
			return contentlist;
		}

		public void setContentlist(String contentlist) {
			this.contentlist = contentlist;
		}

		public String getNewlist() {
			return newlist;
		}

		public void setNewlist(String newlist) {
			this.newlist = newlist;
		}

		public String getMycomment() {
			return mycomment;
		}

		public void setMycomment(String mycomment) {
			this.mycomment = mycomment;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getNewcom() {
			return newcom;
		}

		public void setNewcom(String newcom) {
			this.newcom = newcom;
		}

		public String getGet() {
			return get;
		}

		public void setGet(String get) {
			this.get = get;
		}

		public String getHome() {
			return home;
		}

		public void setHome(String home) {
			this.home = home;
		}

		public String getSupport() {
			return support;
		}

		public void setSupport(String support) {
			this.support = support;
		}

		public String getReport() {
			return report;
		}

		public void setReport(String report) {
			this.report = report;
		}

		public String getReply() {
			return reply;
		}

		public void setReply(String reply) {
			this.reply = reply;
		}

		public String getNeedcaptcha() {
			return needcaptcha;
		}

		public void setNeedcaptcha(String needcaptcha) {
			this.needcaptcha = needcaptcha;
		}

		public String getRecommendwords() {
			return recommendwords;
		}

		public void setRecommendwords(String recommendwords) {
			this.recommendwords = recommendwords;
		}

		public String getControl() {
			return control;
		}

		public void setControl(String control) {
			this.control = control;
		}

		public String getCollected() {
			return collected;
		}

		public void setCollected(String collected) {
			this.collected = collected;
		}

		public String getMycollection() {
			return mycollection;
		}

		public void setMycollection(String mycollection) {
			this.mycollection = mycollection;
		}

		public String getCancelcollection() {
			return cancelcollection;
		}

		public void setCancelcollection(String cancelcollection) {
			this.cancelcollection = cancelcollection;
		}

		public String getCollection() {
			return collection;
		}

		public void setCollection(String collection) {
			this.collection = collection;
		}

		public String getFaqpost() {
			return faqpost;
		}

		public void setFaqpost(String faqpost) {
			this.faqpost = faqpost;
		}

		public String getCreate() {
			return create;
		}

		public void setCreate(String create) {
			this.create = create;
		}

		/**
		 * The matching setSensitive sits further down, after getPoliticsdetail; both read and
		 * write the same field, so look up a pair by name rather than by position.
		 */
		public String getSensitive() {
			return sensitive;
		}

		public String getDistrict() {
			return district;
		}

		public void setDistrict(String district) {
			this.district = district;
		}

		public String getPoliticsaccount() {
			return politicsaccount;
		}

		public void setPoliticsaccount(String politicsaccount) {
			this.politicsaccount = politicsaccount;
		}

		public String getPoliticsarea() {
			return politicsarea;
		}

		public void setPoliticsarea(String politicsarea) {
			this.politicsarea = politicsarea;
		}

		public String getPoliticstype() {
			return politicstype;
		}

		public void setPoliticstype(String politicstype) {
			this.politicstype = politicstype;
		}

		public String getPoliticscreate() {
			return politicscreate;
		}

		public void setPoliticscreate(String politicscreate) {
			this.politicscreate = politicscreate;
		}

		public String getRecommend() {
			return recommend;
		}

		public void setRecommend(String recommend) {
			this.recommend = recommend;
		}

		public String getPoliticsrecommend() {
			return politicsrecommend;
		}

		public void setPoliticsrecommend(String politicsrecommend) {
			this.politicsrecommend = politicsrecommend;
		}

		public String getSearchhistory() {
			return searchhistory;
		}

		public void setSearchhistory(String searchhistory) {
			this.searchhistory = searchhistory;
		}

		public String getServicelist() {
			return servicelist;
		}

		public void setServicelist(String servicelist) {
			this.servicelist = servicelist;
		}

		public String getPoliticslist() {
			return politicslist;
		}

		public void setPoliticslist(String politicslist) {
			this.politicslist = politicslist;
		}

		public String getMypoliticslist() {
			return mypoliticslist;
		}

		public void setMypoliticslist(String mypoliticslist) {
			this.mypoliticslist = mypoliticslist;
		}

		/**
		 * Its setter, setPoliticsdetail, comes later, after setMycommon; this getter and that
		 * setter together form one property.
		 */
		public String getPoliticsdetail() {
			return politicsdetail;
		}

		public void setSensitive(String sensitive) {
			this.sensitive = sensitive;
		}

		public String getVms() {
			return vms;
		}

		public void setVms(String vms) {
			this.vms = vms;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getFollow() {
			return follow;
		}

		public void setFollow(String follow) {
			this.follow = follow;
		}

		public String getMycommon() {
			return mycommon;
		}

		public void setMycommon(String mycommon) {
			this.mycommon = mycommon;
		}

		public void setPoliticsdetail(String politicsdetail) {
			this.politicsdetail = politicsdetail;
		}

		public String getPoliticsdigg() {
			return politicsdigg;
		}

		public void setPoliticsdigg(String politicsdigg) {
			this.politicsdigg = politicsdigg;
		}

		public String getPoliticsfollow() {
			return politicsfollow;
		}

		public void setPoliticsfollow(String politicsfollow) {
			this.politicsfollow = politicsfollow;
		}

		public String getServicesearch() {
			return servicesearch;
		}

		public void setServicesearch(String servicesearch) {
			this.servicesearch = servicesearch;
		}

		public String getEvaluation() {
			return evaluation;
		}

		public void setEvaluation(String evaluation) {
			this.evaluation = evaluation;
		}

		public String getSuggestion() {
			return suggestion;
		}

		public void setSuggestion(String suggestion) {
			this.suggestion = suggestion;
		}

		public String getOffsetlist() {
			return offsetlist;
		}

		public void setOffsetlist(String offsetlist) {
			this.offsetlist = offsetlist;
		}

		public String getDestroynotice() {
			return destroynotice;
		}

		public void setDestroynotice(String destroynotice) {
			this.destroynotice = destroynotice;
		}

		public String getVerifymobile() {
			return verifymobile;
		}

		public void setVerifymobile(String verifymobile) {
			this.verifymobile = verifymobile;
		}

		public String getCheckphone() {
			return checkphone;
		}

		public void setCheckphone(String checkphone) {
			this.checkphone = checkphone;
		}

		public String getAgreement() {
			return agreement;
		}

		public void setAgreement(String agreement) {
			this.agreement = agreement;
		}

		public String getArticle() {
			return article;
		}

		public void setArticle(String article) {
			this.article = article;
		}

		public String getWechat() {
			return wechat;
		}

		public void setWechat(String wechat) {
			this.wechat = wechat;
		}

		public String getFaqdetail() {
			return faqdetail;
		}

		public void setFaqdetail(String faqdetail) {
			this.faqdetail = faqdetail;
		}

		public String getFaqdel() {
			return faqdel;
		}

		public void setFaqdel(String faqdel) {
			this.faqdel = faqdel;
		}

		public String getFaq() {
			return faq;
		}

		public void setFaq(String faq) {
			this.faq = faq;
		}

		public String getMysubscribe() {
			return mysubscribe;
		}

		public void setMysubscribe(String mysubscribe) {
			this.mysubscribe = mysubscribe;
		}

		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public String getUnsubscribe() {
			return unsubscribe;
		}

		public void setUnsubscribe(String unsubscribe) {
			this.unsubscribe = unsubscribe;
		}

		public String getSubscribe() {
			return subscribe;
		}

		public void setSubscribe(String subscribe) {
			this.subscribe = subscribe;
		}

		public String getPraise() {
			return praise;
		}

		public void setPraise(String praise) {
			this.praise = praise;
		}

		public String getSubscribelist() {
			return subscribelist;
		}

		public void setSubscribelist(String subscribelist) {
			this.subscribelist = subscribelist;
		}

		public String getPage() {
			return page;
		}

		public void setPage(String page) {
			this.page = page;
		}

		public String getGroup() {
			return group;
		}

		public void setGroup(String group) {
			this.group = group;
		}

		public String getStat() {
			return stat;
		}

		public void setStat(String stat) {
			this.stat = stat;
		}

		public String getStart() {
			return start;
		}

		public void setStart(String start) {
			this.start = start;
		}

		public String getSearch() {
			return search;
		}

		public void setSearch(String search) {
			this.search = search;
		}

		public String getWb() {
			return wb;
		}

		public void setWb(String wb) {
			this.wb = wb;
		}

		public String getWx() {
			return wx;
		}

		public void setWx(String wx) {
			this.wx = wx;
		}

		/**
		 * Returns the inner String field data, not the outer CommonEntity payload. Both classes
		 * have a getData, so which one is called depends only on which object is held.
		 */
		public String getData() {
			return data;
		}

		/**
		 * Writes only this String field; the enclosing BaseResultEntity's payload is left
		 * unchanged.
		 */
		public void setData(String data) {
			this.data = data;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getMyfollow() {
			return myfollow;
		}

		public void setMyfollow(String myfollow) {
			this.myfollow = myfollow;
		}

		public String getPoliticsstat() {
			return politicsstat;
		}

		public void setPoliticsstat(String politicsstat) {
			this.politicsstat = politicsstat;
		}

		public String getDestroy() {
			return destroy;
		}

		public void setDestroy(String destroy) {
			this.destroy = destroy;
		}

		public String getCheckreject() {
			return checkreject;
		}

		public void setCheckreject(String checkreject) {
			this.checkreject = checkreject;
		}

		public String getAgreeagreement() {
			return agreeagreement;
		}

		public void setAgreeagreement(String agreeagreement) {
			this.agreeagreement = agreeagreement;
		}

		public String getReportphone() {
			return reportphone;
		}

		/**
		 * Last accessor pair. A new key needs a field plus a matching getter and setter to be
		 * filled by property name, and an entry in toString only if it should show up there.
		 */
		public void setReportphone(String reportphone) {
			this.reportphone = reportphone;
		}
	}
}
