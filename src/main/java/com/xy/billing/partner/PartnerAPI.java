/*
 * Maps partner channel names to numeric IDs and routes a user-verification request to the login
 * call for the matching channel. Each channel has a String name constant and an int ID constant,
 * and initChannelNameToIDMap loads these pairs into the shared static channelNameToIDMap.
 * verifyUser builds that map the first time it is needed, looks up the caller's channel name,
 * switches on the resulting ID and hands the verify factors, user agent and version to a login
 * call. An unknown name and a known name with no switch case both end in PartnerException with
 * UNKNOWN_PLATFORM. getChannel separately pulls a channel segment out of a hyphen-separated
 * version string, and the PREFIX constants hold short per-channel user-name tags.
 */
package com.xy.billing.partner;

import java.util.Hashtable;
import java.util.Map;

/**
 * All members are static, so callers use the class directly rather than through an instance, and
 * every caller shares the single channelNameToIDMap.
 */
public class PartnerAPI {

	public static final String DEFAULT_PASS = "DEFAULT_PASS_PLACEHOLDER";

    /**
     * Each partner is a pair: a String name, which is the key callers pass to verifyUser, and an
     * int ID, which the map returns and the switch dispatches on. IDs run from 1 to 141 in
     * declaration order with no gaps or repeats. A new partner should take the next free number,
     * because two names sharing an ID would reach the same switch branch, and two case labels with
     * one value do not compile.
     */
    public final static String PARTNER_91 = "91";
    /**
     * Being static final with a literal initializer, each _I field is a compile-time constant,
     * which is what allows verifyUser to use it as a case label.
     */
    public final static int PARTNER_91_I = 1;
    /**
     * ID numbers carry no meaning here beyond identity; nothing in this class compares, orders or
     * does arithmetic on them.
     */
    public final static String PARTNER_XIAOMI = "XIAOMI";
    public final static int PARTNER_XIAOMI_I = 2;
    public final static String PARTNER_UC = "UC";
    public final static int PARTNER_UC_I = 3;
    /**
     * This numbered variant is a separate key from the name above it and has its own ID; the map
     * does no prefix or base-name matching, so each variant needs its own put.
     */
    public final static String PARTNER_UC2 = "UC2";
    public final static int PARTNER_UC2_I = 4;
    public final static String PARTNER_DOWNJOY = "DOWNJOY";
    public final static int PARTNER_DOWNJOY_I = 5;
    public final static String PARTNER_GFAN = "GFAN";
    public final static int PARTNER_GFAN_I = 6;
    public final static String PARTNER_BAIDU = "BAIDU";
    public final static int PARTNER_BAIDU_I = 7;
    public final static String PARTNER_HUAWEI = "HUAWEI";
    public final static int PARTNER_HUAWEI_I = 8;
    public final static String PARTNER_YINGYONGHUI = "YINGYONGHUI";
    public final static int PARTNER_YINGYONGHUI_I = 9;
    public final static String PARTNER_SAMSUNG = "SAMSUNG";
    public final static int PARTNER_SAMSUNG_I = 10;
    public final static String PARTNER_LENOVO = "LENOVO";
    public final static int PARTNER_LENOVO_I = 11;
    public final static String PARTNER_IGAME = "IGAME";
    public final static int PARTNER_IGAME_I = 12;
    public final static String PARTNER_COOLPAD = "COOLPAD";
    public final static int PARTNER_COOLPAD_I = 13;
    public final static String PARTNER_COOLPAD2 = "COOLPAD2";
    public final static int PARTNER_COOLPAD2_I = 14;
    public final static String PARTNER_COOLPAD3 = "COOLPAD3";
    public final static int PARTNER_COOLPAD3_I = 15;
    public final static String PARTNER_GGG = "GGG";
    public final static int PARTNER_GGG_I = 16;
    public final static String PARTNER_OPPO = "OPPO";
    public final static int PARTNER_OPPO_I = 17;
    public final static String PARTNER_PPLIVE = "PPLIVE";
    public final static int PARTNER_PPLIVE_I = 18;
    public final static String PARTNER_QME = "QME";
    public final static int PARTNER_QME_I = 19;
    public final static String PARTNER_IFENG = "IFENG";
    public final static int PARTNER_IFENG_I = 20;
    public final static String PARTNER_UPMP = "UPMP";
    public final static int PARTNER_UPMP_I = 21;
    public final static String PARTNER_ANZHI = "ANZHI";
    public final static int PARTNER_ANZHI_I = 22;
    public final static String PARTNER_WALI = "WALI";
    public final static int PARTNER_WALI_I = 23;
    /**
     * A name made only of digits is still compared as a string, so callers must send exactly this
     * text, not a parsed number.
     */
    public final static String PARTNER_360 = "360";
    public final static int PARTNER_360_I = 24;
    public final static String PARTNER_CMCC = "CMCC";
    public final static int PARTNER_CMCC_I = 25;
    public final static String PARTNER_CMCC2 = "CMCC2";
    public final static int PARTNER_CMCC2_I = 26;
    public final static String PARTNER_QQ = "QQ";
    public final static int PARTNER_QQ_I = 27;
    public final static String PARTNER_BAIDU2 = "BAIDU2";
    public final static int PARTNER_BAIDU2_I = 28;
    public final static String PARTNER_BAIDU3 = "BAIDU3";
    public final static int PARTNER_BAIDU3_I = 29;
    public final static String PARTNER_DOWNJOY2 = "DOWNJOY2";
    public final static int PARTNER_DOWNJOY2_I = 30;
    public final static String PARTNER_V5 = "V5";
    public final static int PARTNER_V5_I = 31;
    public final static String PARTNER_MM = "MM";
    public final static int PARTNER_MM_I = 32;
    public final static String PARTNER_LENOVOMM = "LENOVOMM";
    public final static int PARTNER_LENOVOMM_I = 33;
    public final static String PARTNER_LENOVO2 = "LENOVO2";
    public final static int PARTNER_LENOVO2_I = 34;
    /**
     * The string value differs from the constant's name; lookup uses the value, so a caller that
     * sends the text after PARTNER_ instead gets UNKNOWN_PLATFORM.
     */
    public final static String PARTNER_GOOGLEPLAY = "GOOGLE";
    public final static int PARTNER_GOOGLEPLAY_I = 35;
    public final static String PARTNER_AMAZON = "AMAZON";
    public final static int PARTNER_AMAZON_I = 36;
    public final static String PARTNER_CMCC_R = "CMCC_R";
    public final static int PARTNER_CMCC_R_I = 37;
    public final static String PARTNER_UNICOM = "UNICOM";
    public final static int PARTNER_UNICOM_I = 38;
    public final static String PARTNER_UNICOM2 = "UNICOM2";
    public final static int PARTNER_UNICOM2_I = 39;
    public final static String PARTNER_ZHUOKUO = "ZHUOKUO";
    public final static int PARTNER_ZHUOKUO_I = 40;
    public final static String PARTNER_WANDOUJIA = "WANDOUJIA";
    public final static int PARTNER_WANDOUJIA_I = 41;
    public final static String PARTNER_G2324 = "G2324";
    public final static int PARTNER_G2324_I = 42;
    public final static String PARTNER_BAORUAN = "BAORUAN";
    public final static int PARTNER_BAORUAN_I = 43;
    public final static String PARTNER_5GWAN = "5GWAN";
    public final static int PARTNER_5GWAN_I = 44;
    public final static String PARTNER_EFUN = "EFUN";
    public final static int PARTNER_EFUN_I = 45;
    public final static String PARTNER_KUAIYONG = "KUAIYONG";
    public final static int PARTNER_KUAIYONG_I = 46;
    public final static String PARTNER_BAIDUOPEN = "BAIDUOPEN";
    public final static int PARTNER_BAIDUOPEN_I = 47;
    public final static String PARTNER_SHOUMENG = "SHOUMENG";
    public final static int PARTNER_SHOUMENG_I = 48;
    public final static String PARTNER_MEIZU = "MEIZU";
    public final static int PARTNER_MEIZU_I = 49;
    public final static String PARTNER_SOUGOU = "SOUGOU";
    public final static int PARTNER_SOUGOU_I = 50;
    public final static String PARTNER_8849 = "8849";
    public final static int PARTNER_8849_I = 51;
    public final static String PARTNER_M337 = "M337";
    public final static int PARTNER_M337_I = 52;
    public final static String PARTNER_SKTSTORE = "SKTSTORE";
    public final static int PARTNER_SKTSTORE_I = 53;
    public final static String PARTNER_SINA = "SINA";
    public final static int PARTNER_SINA_I = 54;
    public final static String PARTNER_WANPU = "WANPU";
    public final static int PARTNER_WANPU_I = 55;
    public final static String PARTNER_COOGUO = "COOGUO";
    public final static int PARTNER_COOGUO_I = 56;
    public final static String PARTNER_MUMAYI = "MUMAYI";
    public final static int PARTNER_MUMAYI_I = 57;
    public final static String PARTNER_ITOOLS = "ITOOLS";
    public final static int PARTNER_ITOOLS_I = 58;
    public final static String PARTNER_NIBIRU = "NIBIRU";
    public final static int PARTNER_NIBIRU_I = 59;
    public final static String PARTNER_AFREECATV = "AFREECATV";
    public final static int PARTNER_AFREECATV_I = 60;
    public final static String PARTNER_KUNLUN = "KUNLUN";
    public final static int PARTNER_KUNLUN_I = 61;
    public final static String PARTNER_XINYOU = "XINYOU";
    public final static int PARTNER_XINYOU_I = 62;
    public final static String PARTNER_KINGSOFT = "KINGSOFT";
    public final static int PARTNER_KINGSOFT_I = 63;
    public final static String PARTNER_KUAIYONG2 = "KUAIYONG2";
    public final static int PARTNER_KUAIYONG2_I = 64;
    public final static String PARTNER_MUZHIWAN = "MUZHIWAN";
    public final static int PARTNER_MUZHIWAN_I = 65;
    public final static String PARTNER_YINGYONGHUI2 = "YINGYONGHUI2";
    public final static int PARTNER_YINGYONGHUI2_I = 66;
    public final static String PARTNER_WONIU = "WONIU";
    public final static int PARTNER_WONIU_I = 67;
    public final static String PARTNER_BUBUGAO = "BUBUGAO";
    public final static int PARTNER_BUBUGAO_I = 68;
    public final static String PARTNER_SSR = "SSR";
    public final static int PARTNER_SSR_I = 69;
    public final static String PARTNER_TONGBUTUI = "TONGBUTUI";
    public final static int PARTNER_TONGBUTUI_I = 70;
    public final static String PARTNER_ANZHI2 = "ANZHI2";
    public final static int PARTNER_ANZHI2_I = 71;
    public final static String PARTNER_XUNLEI = "XUNLEI";
    public final static int PARTNER_XUNLEI_I = 72;
    public final static String PARTNER_NAVER = "NAVER";
    public final static int PARTNER_NAVER_I = 73;
    /**
     * Another value that differs from its constant's name; the map key is this value.
     */
    public final static String PARTNER_POP = "POPGAME";
    public final static int PARTNER_POP_I = 74;
    public final static String PARTNER_I4PAY = "I4PAY";
    public final static int PARTNER_I4PAY_I = 75;
    public final static String PARTNER_CHANYOU = "CHANYOU";
    public final static int PARTNER_CHANYOU_I = 76;
    public final static String PARTNER_XYZS = "XYZS";
    public final static int PARTNER_XYZS_I = 77;
    public final static String PARTNER_HAIMA = "HAIMA";
	public final static int PARTNER_HAIMA_I = 78;
    public final static String PARTNER_XIAOCONG = "XIAOCONG";
    public final static int PARTNER_XIAOCONG_I = 79;
    public final static String PARTNER_CHANGYUAN = "CHANGYUAN";
    public final static int PARTNER_CHANGYUAN_I = 80;
    public final static String PARTNER_QIDIAN = "QIDIAN";
    public final static int PARTNER_QIDIAN_I = 81;
    public final static String PARTNER_MOGU = "MOGU";
    public final static int PARTNER_MOGU_I = 82;
    public final static String PARTNER_JODO = "JODO";
    public final static int PARTNER_JODO_I = 83;
    public final static String PARTNER_YOUMI = "YOUMI";
    public final static int PARTNER_YOUMI_I = 84;
    public final static String PARTNER_SHUIZHU = "SHUIZHU";
    public final static int PARTNER_SHUIZHU_I = 85;
    public final static String PARTNER_EWAN = "EWAN";
    public final static int PARTNER_EWAN_I = 86;
    public final static String PARTNER_PPTV = "PPTV";
    public final static int PARTNER_PPTV_I = 87;
    public final static String PARTNER_JINLI = "JINLI";
    public final static int PARTNER_JINLI_I = 88;
    public final static String PARTNER_YOUKU = "YOUKU";
    public final static int PARTNER_YOUKU_I = 89;
    public final static String PARTNER_SUNING = "SUNING";
    public final static int PARTNER_SUNING_I = 90;
    public final static String PARTNER_KUWO = "KUWO";
    public final static int PARTNER_KUWO_I = 91;
    public final static String PARTNER_4399 = "4399";
    public final static int PARTNER_4399_I = 92;
    public final static String PARTNER_HAIMA2 = "HAIMA2";
    public final static int PARTNER_HAIMA2_I = 93;
    public final static String PARTNER_LENGJING = "LENGJING";
    public final static int PARTNER_LENGJING_I = 94;
    public static final String PARTNER_IAPPLE = "IAPPLE";
    public final static int PARTNER_IAPPLE_I = 95;
    public static final String PARTNER_SHANDOU = "SHANDOU";
    public final static int PARTNER_SHANDOU_I = 96;
    public static final String PARTNER_SANQI = "SANQI";
    public final static int PARTNER_SANQI_I = 97;
    public static final String PARTNER_KAOPU = "KAOPU";
    public final static int PARTNER_KAOPU_I = 98;
    public static final String PARTNER_LENGJINGV2 = "LENGJINGV2";
    public final static int PARTNER_LENGJINGV2_I = 99;
	public static final String PARTNER_ZHUOYI = "ZHUOYI";
    public final static int PARTNER_ZHUOYI_I = 100;
	public static final String PARTNER_YOUHU = "YOUHU";
    public final static int PARTNER_YOUHU_I = 101;
	public static final String PARTNER_PAOJIAO = "PAOJIAO";
	public final static int PARTNER_PAOJIAO_I = 102;
	public static final String PARTNER_MYCARD = "MYCARD";
	public final static int PARTNER_MYCARD_I = 103;
    /**
     * This name contains lowercase letters, and Hashtable compares keys with String.equals, which
     * is case-sensitive, so an all-capitals spelling such as 7K7K misses the map.
     */
    public static final String PARTNER_7k7k = "7k7k";
	public final static int PARTNER_7k7k_I = 104;
    public static final String PARTNER_AIYINGYONG = "AIYINGYONG";
	public final static int PARTNER_AIYINGYONG_I = 105;
    public static final String PARTNER_FACEBOOK = "FACEBOOK";
	public final static int PARTNER_FACEBOOK_I = 106;
    public static final String PARTNER_HAOMENG = "HAOMENG";
	public final static int PARTNER_HAOMENG_I = 107;
    public static final String PARTNER_MOL = "MOL";
	public final static int PARTNER_MOL_I = 108;
    public static final String PARTNER_YOULONG = "YOULONG";
	public final static int PARTNER_YOULONG_I = 109;
    public static final String PARTNER_QQTV = "QQTV";
	public final static int PARTNER_QQTV_I = 110;
    public static final String PARTNER_91WAN = "91WAN";
	public final static int PARTNER_91WAN_I = 111;
    public static final String PARTNER_PENGYOUWAN = "PENGYOUWAN";
	public final static int PARTNER_PENGYOUWAN_I = 112;
    /**
     * Mixed case as well: only the exact text, with its single lowercase middle letter, matches in
     * verifyUser.
     */
    public static final String PARTNER_PIP = "PiP";
	public final static int PARTNER_PIP_I = 113;
    public static final String PARTNER_HUASHUO = "HUASHUO";
	public final static int PARTNER_HUASHUO_I = 114;
    public static final String PARTNER_APUS = "APUS";
	public final static int PARTNER_APUS_I = 115;
    public static final String PARTNER_MEIZU2 = "MEIZU2";
	public final static int PARTNER_MEIZU2_I = 116;
    public static final String PARTNER_QQ2 = "QQ2";
	public final static int PARTNER_QQ2_I = 117;
    public static final String PARTNER_YUWAN = "YUWAN";
	public final static int PARTNER_YUWAN_I = 118;
    public static final String PARTNER_ANYSDK = "ANYSDK";
	public final static int PARTNER_ANYSDK_I = 119;
    public static final String PARTNER_YUEYOU = "YUEYOU";
	public final static int PARTNER_YUEYOU_I = 120;
    public static final String PARTNER_YONGSHI = "YONGSHI";
	public final static int PARTNER_YONGSHI_I = 121;
    public static final String PARTNER_WANDOUJIACW = "WANDOUJIACW";
    public final static int PARTNER_WANDOUJIACW_I = 122;
    public static final String PARTNER_QIANBAO = "QIANBAO";
    public final static int PARTNER_QIANBAO_I = 123;
    public static final String PARTNER_MOPIN = "MOPIN";
    public final static int PARTNER_MOPIN_I = 124;
    public static final String PARTNER_M07073 = "M07073";
    public final static int PARTNER_M07073_I = 125;
    public static final String PARTNER_GUOPAN = "GUOPAN";
    public final static int PARTNER_GUOPAN_I = 126;
    public static final String PARTNER_VTC = "VTC";
    public final static int PARTNER_VTC_I = 127;
    public static final String PARTNER_X7 = "X7";
    public final static int PARTNER_X7_I = 128;
    public static final String PARTNER_DKM = "DKM";
    public final static int PARTNER_DKM_I = 129;
    public static final String PARTNER_ONESTORE = "ONESTORE";
    public final static int PARTNER_ONESTORE_I = 130;
    public static final String PARTNER_FUNTOWN = "FUNTOWN";
	public final static int PARTNER_FUNTOWN_I = 131;
    public static final String PARTNER_ANQU = "ANQU";
	public final static int PARTNER_ANQU_I = 132;
	public static final String PARTNER_AIYINGYONG2 = "AIYINGYONG2";
	public final static int PARTNER_AIYINGYONG2_I = 133;
	public static final String PARTNER_UC3 = "UC3";
	public final static int PARTNER_UC3_I = 134;
	public static final String PARTNER_LEWAN = "LEWAN";
	public final static int PARTNER_LEWAN_I = 135;
	/**
	 * One of the two names for which verifyUser has a switch case; that branch passes the first
	 * two verify factors to login.
	 */
	public static final String PARTNER_APPGAMECENTER = "APPGAMECENTER";
	public final static int PARTNER_APPGAMECENTER_I = 136;
	/**
	 * The other name with a switch case; its branch also accepts a one-element factor array by
	 * passing an empty string as the second factor.
	 */
	public static final String PARTNER_ANDROID = "ANDROID";
	public final static int PARTNER_ANDROID_I = 137;
	public static final String PARTNER_ZYPAY = "ZYPAY";
	public final static int PARTNER_ZYPAY_I = 138;
	public static final String PARTNER_LEHAIHAI = "LEHAIHAI";
	public final static int PARTNER_LEHAIHAI_I = 139;
	public static final String PARTNER_AIBEI = "AIBEI";
	public final static int PARTNER_AIBEI_I = 140;
	public static final String PARTNER_AISHANG = "AISHANG";
	/**
	 * Last pair, ID 141. A partner added after it would take 142, needs a put in
	 * initChannelNameToIDMap to be found at all, and needs a case in verifyUser to avoid the
	 * default error.
	 */
	public final static int PARTNER_AISHANG_I = 141;
	
	/**
	 * Starts null and is set by initChannelNameToIDMap, which verifyUser calls when it finds null.
	 * Code that reads this field directly must make sure that init has run first, or it will see
	 * null. getChannel and registerPartnerAccount do not consult it.
	 */
	public static Map<String, Integer> channelNameToIDMap = null;			// channelName --> channelID
	
	/**
	 * Returns the second hyphen-separated segment of a version string, or an empty string when
	 * there is none. Example: "1.0-ANDROID-5" splits into [1.0, ANDROID, 5] and yields "ANDROID";
	 * "1.0" yields "". A null version throws NullPointerException from split.
	 */
	public static String getChannel(String version) {
		// String.split takes a regular expression, but a lone hyphen has no special meaning there,
		// so this splits on literal hyphens. split also drops trailing empty strings: "1.0-" gives
		// a one-element array and returns "", while "1.0--x" keeps the empty middle element,
		// giving [1.0, , x], and so also returns "".
		String[] secs = version.split("-");
		// A leading hyphen counts too: "-X" splits into an empty first element and "X", so "X" is
		// returned even though nothing precedes the hyphen.
		if (secs.length >= 2)
			return secs[1];
		// Reached for any version with fewer than two elements after split, including the empty
		// string itself, which splits into a single empty element.
		return "";
	}

    //全局用户前缀
	public static final String PREFIX_91 = "91:";
	/**
	 * Values are short lowercase tags, most ending in a colon. No code in this class links them to
	 * the PARTNER_ names: several partners have no tag here, and the tag names do not always match
	 * a partner constant.
	 */
	public static final String PREFIX_XIAOMI = "xm:";
	public static final String PREFIX_UC = "uc:";
	public static final String PREFIX_DOWNJOY = "dj:";
	public static final String PREFIX_GFAN = "gf:";
    public static final String PREFIX_BAIDU = "bd:";
    public static final String PREFIX_LENOVO = "lvo:";
    public static final String PREFIX_GGG = "ggg:";
    public static final String PREFIX_OPPO = "oppo:";
    public static final String PREFIX_PPLIVE = "ppl:";
    public static final String PREFIX_QME = "qme:";
    public static final String PREFIX_IFENG = "ife:";
    public static final String PREFIX_WALI = "wali";
    public static final String PREFIX_360 = "360:";
    public static final String PREFIX_QQ = "qq:";
    /**
     * Same value as the first bd: tag above, as is the next one, so names built from these three
     * share one namespace and cannot be told apart by prefix alone.
     */
    public static final String PREFIX_BAIDU2 = "bd:";
    public static final String PREFIX_BAIDU3 = "bd:";
    /**
     * Repeats the dj: value declared above, so the two channels share one prefix space.
     */
    public static final String PREFIX_DOWNJOY2 = "dj:";
    public static final String PREFIX_V5 = "v5";
    public static final String PREFIX_LENOVOMM = "lvm:";
    public static final String PREFIX_ZHUOKUO = "zk:";
    public static final String PREFIX_WANDOUJIA = "wdj:";
    public static final String PREFIX_G2324 = "2324:";
    public static final String PREFIX_BAORUAN = "br:";
    public static final String PREFIX_5GWAN = "5gw:";
    public static final String PREFIX_EFUN = "efun:";
    public static final String PREFIX_BAIDUOPEN = "bdo:";
    public static final String PREFIX_SHOUMENG = "shoum:";
    public static final String PREFIX_SOUGOU = "sg:";
    public static final String PREFIX_8849 = "8849:";
    public static final String PREFIX_M337 = "m337:";
    public static final String PREFIX_CMCC2 = "cmcc:";
    public static final String PREFIX_SINA = "sina:";
    public static final String PREFIX_WANPU = "wanpu:";
    public static final String PREFIX_COOGUO = "cooguo:";
    public static final String PREFIX_MUMAYI = "mumayi:";
    public static final String PREFIX_ITOOLS = "itools:";
    public static final String PREFIX_AFREECATV = "afreecatv:";
    public static final String PREFIX_KUNLUN = "kl:";
    public static final String PREFIX_XINYOU = "xinyou:";
    public static final String PREFIX_KINGSOFT = "ks:";
    public static final String PREFIX_KUAIYONG2 = "ky2:";
    public static final String PREFIX_MUZHIWAN = "mzw:";
    public static final String PREFIX_YINGYONGHUI2 = "yyh2:";
    public static final String PREFIX_WONIU = "woniu:";
    public static final String PREFIX_BUBUGAO = "bubugao:";
    public static final String PREFIX_SSR = "ssr:";
    public static final String PREFIX_TONGBUTUI = "tongbutui:";
    public static final String PREFIX_ANZHI = "anzhi:";
    public static final String PREFIX_XUNLEI = "xunlei:";
    public static final String PREFIX_HUAWEI = "huawei:";
    public static final String PREFIX_POP = "pop:";
    public static final String PREFIX_I4PAY = "i4:";
    public static final String PREFIX_CHANYOU = "chanyou:";
    public static final String PREFIX_XYZS = "xyzs:";
    public static final String PREFIX_QIDIAN = "qidian:";
    public static final String PREFIX_MOGU = "mogu:";
    public static final String PREFIX_JODO = "jodo:";
    public static final String PREFIX_HAIMA = "haima:";
    public static final String PREFIX_COOLPAD = "coolpad:";
    public static final String PREFIX_YOUMI = "youmi:";
    public static final String PREFIX_SHUIZHU = "shuizhu:";
    public static final String PREFIX_EWAN = "ewan:";
    public static final String PREFIX_PPTV = "pptv:";
    public static final String PREFIX_JINLI = "jinli:";
    public static final String PREFIX_YOUKU = "youku:";
    public static final String PREFIX_SUNING = "suning:";
    public static final String PREFIX_KUWO = "kuwo:";
    public static final String PREFIX_IGAME = "igame:";
    public static final String PREFIX_UNICOM = "unicom:";
    public static final String PREFIX_4399 = "4399:";
    public static final String PREFIX_HAIMA2 = "haima2:";
    public static final String PREFIX_IAPPLE = "iapple:";
    public static final String PREFIX_SHANDOU = "shandou:";
    public static final String PREFIX_SANQI = "sanqi:";
    public static final String PREFIX_KAOPU = "kaopu:";
	public static final String PREFIX_YOUHU = "youhu:";
	public static final String PREFIX_PAOJIAO = "paojiao:";
    public static final String PREFIX_7k7k = "7k7k:";
    public static final String PREFIX_AIYINGYONG = "aiyingyong:";
    public static final String PREFIX_FACEBOOK = "fb:";
    public static final String PREFIX_HAOMENG = "haomeng:";
    public static final String PREFIX_YOULONG = "youlong:";
    public static final String PREFIX_QQTV = "qqtv:";
    public static final String PREFIX_91WAN = "91wan:";
    public static final String PREFIX_PENGYOUWAN = "pyw:";
    public static final String PREFIX_HUASHUO = "huoshuo:";
    public static final String PREFIX_APUS = "apus:";
    public static final String PREFIX_MEIZU = "meizu:";
    public static final String PREFIX_QQ2 = "qq2:";
    /**
     * Sits beside the qq2: tag with a different value, so names built with the two stay distinct.
     */
    public static final String PREFIX_QQ2_WX = "wx2:";
    public static final String PREFIX_YUWAN = "yuwan:";
    public static final String PREFIX_YUEYOU = "yueyou:";
    public static final String PREFIX_YONGSHI = "yongshi:";
    public static final String PREFIX_QIANBAO = "qianbao:";
    public static final String PREFIX_MOPIN = "mopin:";
    public static final String PREFIX_M07073 = "07073:";
    public static final String PREFIX_GUOPAN = "guopan:";
    public static final String PREFIX_VTC = "vtc:";
    public static final String PREFIX_X7 = "x7:";
    public static final String PREFIX_DKM = "dkm:";
    public static final String PREFIX_FUNTOWN = "funtown:";
    public static final String PREFIX_ANQU = "anqu:";
    public static final String PREFIX_GOOGLE = "google:";
    public static final String PREFIX_APPGAMECENTER = "appgc:";
    public static final String PREFIX_ANDROID = "android:";
    public static final String PREFIX_LEHAIHAI = "lehaihai:";
    public static final String PREFIX_AISHANG = "aishang:";
    
    /**
     * Builds a new Hashtable of name-to-ID pairs and publishes it to channelNameToIDMap with one
     * assignment at the end. Being protected and static, it can be run again; a second run
     * produces an equal map because the puts are fixed. If two threads pass verifyUser's null
     * check together, each may run this, and the later assignment wins with the same contents
     * either way.
     */
    protected static void initChannelNameToIDMap()
	{
		// Hashtable synchronizes each call and throws NullPointerException for a null key, so
		// containsKey(null) in verifyUser throws rather than returning false.
		Map<String, Integer> m = new Hashtable<String, Integer>();
		
		// Each put pairs a name constant with its own ID constant. A put with a key already
		// present would replace the earlier ID, so the name strings must stay distinct; the order
		// of puts does not affect lookup.
		m.put(PARTNER_91,				PARTNER_91_I);
		m.put(PARTNER_XIAOMI,			PARTNER_XIAOMI_I);
		m.put(PARTNER_UC,				PARTNER_UC_I);
		m.put(PARTNER_UC2,				PARTNER_UC2_I);
		m.put(PARTNER_DOWNJOY,			PARTNER_DOWNJOY_I);
		m.put(PARTNER_GFAN,				PARTNER_GFAN_I);
        m.put(PARTNER_BAIDU,            PARTNER_BAIDU_I);
        m.put(PARTNER_HUAWEI,           PARTNER_HUAWEI_I);
        m.put(PARTNER_YINGYONGHUI,      PARTNER_YINGYONGHUI_I);
        m.put(PARTNER_SAMSUNG,          PARTNER_SAMSUNG_I);
        m.put(PARTNER_LENOVO,           PARTNER_LENOVO_I);
        m.put(PARTNER_IGAME,            PARTNER_IGAME_I);
        m.put(PARTNER_COOLPAD,          PARTNER_COOLPAD_I);
        m.put(PARTNER_COOLPAD2,          PARTNER_COOLPAD2_I);
        m.put(PARTNER_COOLPAD3,          PARTNER_COOLPAD3_I);
        m.put(PARTNER_GGG,              PARTNER_GGG_I);
        m.put(PARTNER_OPPO,             PARTNER_OPPO_I);
        m.put(PARTNER_PPLIVE,           PARTNER_PPLIVE_I);
        m.put(PARTNER_QME,              PARTNER_QME_I);
        m.put(PARTNER_IFENG,            PARTNER_IFENG_I);
        m.put(PARTNER_UPMP,             PARTNER_UPMP_I);
        m.put(PARTNER_ANZHI,            PARTNER_ANZHI_I);
        m.put(PARTNER_WALI,             PARTNER_WALI_I);
        m.put(PARTNER_360,              PARTNER_360_I);
        m.put(PARTNER_CMCC,             PARTNER_CMCC_I);
        m.put(PARTNER_CMCC2,            PARTNER_CMCC2_I);
        m.put(PARTNER_QQ,               PARTNER_QQ_I);
        m.put(PARTNER_BAIDU2,           PARTNER_BAIDU2_I);
        m.put(PARTNER_BAIDU3,           PARTNER_BAIDU3_I);
        m.put(PARTNER_DOWNJOY2,         PARTNER_DOWNJOY2_I);
        m.put(PARTNER_V5,               PARTNER_V5_I);
        m.put(PARTNER_MM,               PARTNER_MM_I);
        m.put(PARTNER_LENOVOMM,         PARTNER_LENOVOMM_I);
        m.put(PARTNER_LENOVO2,          PARTNER_LENOVO2_I);
        m.put(PARTNER_GOOGLEPLAY,       PARTNER_GOOGLEPLAY_I);
        m.put(PARTNER_AMAZON,           PARTNER_AMAZON_I);
        m.put(PARTNER_CMCC_R,           PARTNER_CMCC_R_I);
        m.put(PARTNER_UNICOM,           PARTNER_UNICOM_I);
        m.put(PARTNER_UNICOM2,          PARTNER_UNICOM2_I);
        m.put(PARTNER_ZHUOKUO,          PARTNER_ZHUOKUO_I);
        m.put(PARTNER_WANDOUJIA,        PARTNER_WANDOUJIA_I);
        m.put(PARTNER_G2324,            PARTNER_G2324_I);
        m.put(PARTNER_BAORUAN,          PARTNER_BAORUAN_I);
        m.put(PARTNER_5GWAN,            PARTNER_5GWAN_I);
        m.put(PARTNER_EFUN,             PARTNER_EFUN_I);
        m.put(PARTNER_KUAIYONG,         PARTNER_KUAIYONG_I);
        m.put(PARTNER_BAIDUOPEN,        PARTNER_BAIDUOPEN_I);
        m.put(PARTNER_SHOUMENG,         PARTNER_SHOUMENG_I);
        m.put(PARTNER_MEIZU,            PARTNER_MEIZU_I);
        m.put(PARTNER_SOUGOU,           PARTNER_SOUGOU_I);
        m.put(PARTNER_8849,             PARTNER_8849_I);
        m.put(PARTNER_M337,             PARTNER_M337_I);
        m.put(PARTNER_SKTSTORE,         PARTNER_SKTSTORE_I);
        m.put(PARTNER_SINA,             PARTNER_SINA_I);
        m.put(PARTNER_WANPU,            PARTNER_WANPU_I);
        m.put(PARTNER_COOGUO,           PARTNER_COOGUO_I);
        m.put(PARTNER_MUMAYI,           PARTNER_MUMAYI_I);
        m.put(PARTNER_ITOOLS,           PARTNER_ITOOLS_I);
        m.put(PARTNER_NIBIRU,           PARTNER_NIBIRU_I);
        m.put(PARTNER_AFREECATV,        PARTNER_AFREECATV_I);
        m.put(PARTNER_KUNLUN,           PARTNER_KUNLUN_I);
        m.put(PARTNER_XINYOU,           PARTNER_XINYOU_I);
        m.put(PARTNER_KINGSOFT,         PARTNER_KINGSOFT_I);
        m.put(PARTNER_KUAIYONG2,        PARTNER_KUAIYONG2_I);
        m.put(PARTNER_MUZHIWAN,         PARTNER_MUZHIWAN_I);
        m.put(PARTNER_YINGYONGHUI2,     PARTNER_YINGYONGHUI2_I);
        m.put(PARTNER_WONIU,            PARTNER_WONIU_I);
        m.put(PARTNER_BUBUGAO,          PARTNER_BUBUGAO_I);
        m.put(PARTNER_SSR,              PARTNER_SSR_I);
        m.put(PARTNER_TONGBUTUI,        PARTNER_TONGBUTUI_I);
        m.put(PARTNER_ANZHI2,           PARTNER_ANZHI2_I);
        m.put(PARTNER_XUNLEI,           PARTNER_XUNLEI_I);
        m.put(PARTNER_NAVER,            PARTNER_NAVER_I);
        m.put(PARTNER_POP,              PARTNER_POP_I);
        m.put(PARTNER_I4PAY,            PARTNER_I4PAY_I);
        m.put(PARTNER_CHANYOU,          PARTNER_CHANYOU_I);
        m.put(PARTNER_XYZS,             PARTNER_XYZS_I);
        m.put(PARTNER_HAIMA,            PARTNER_HAIMA_I);
        m.put(PARTNER_XIAOCONG,			PARTNER_XIAOCONG_I);
        m.put(PARTNER_CHANGYUAN,		PARTNER_CHANGYUAN_I);
        m.put(PARTNER_QIDIAN,			PARTNER_QIDIAN_I);
        m.put(PARTNER_MOGU,				PARTNER_MOGU_I);
        m.put(PARTNER_JODO,				PARTNER_JODO_I);
        m.put(PARTNER_YOUMI,			PARTNER_YOUMI_I);
        m.put(PARTNER_SHUIZHU,			PARTNER_SHUIZHU_I);
        m.put(PARTNER_EWAN,				PARTNER_EWAN_I);
        m.put(PARTNER_PPTV,				PARTNER_PPTV_I);
        m.put(PARTNER_JINLI,			PARTNER_JINLI_I);
        m.put(PARTNER_YOUKU,			PARTNER_YOUKU_I);
        m.put(PARTNER_SUNING,			PARTNER_SUNING_I);
        m.put(PARTNER_KUWO,				PARTNER_KUWO_I);
        m.put(PARTNER_4399,				PARTNER_4399_I);
        m.put(PARTNER_HAIMA2,			PARTNER_HAIMA2_I);
        m.put(PARTNER_LENGJING,			PARTNER_LENGJING_I);
        m.put(PARTNER_LENGJINGV2,			PARTNER_LENGJINGV2_I);
        m.put(PARTNER_IAPPLE,			PARTNER_IAPPLE_I);
        m.put(PARTNER_SHANDOU,			PARTNER_SHANDOU_I);
        m.put(PARTNER_SANQI,			PARTNER_SANQI_I);
        m.put(PARTNER_KAOPU,			PARTNER_KAOPU_I);
        m.put(PARTNER_ZHUOYI,			PARTNER_ZHUOYI_I);
        m.put(PARTNER_YOUHU,			PARTNER_YOUHU_I);
		m.put(PARTNER_PAOJIAO,			PARTNER_PAOJIAO_I);
		m.put(PARTNER_MYCARD,			PARTNER_MYCARD_I);
        m.put(PARTNER_7k7k,			PARTNER_7k7k_I);
        m.put(PARTNER_AIYINGYONG,			PARTNER_AIYINGYONG_I);
        m.put(PARTNER_FACEBOOK,			PARTNER_FACEBOOK_I);
        m.put(PARTNER_HAOMENG,			PARTNER_HAOMENG_I);
        m.put(PARTNER_MOL,			PARTNER_MOL_I);
        m.put(PARTNER_YOULONG,			PARTNER_YOULONG_I);
        m.put(PARTNER_QQTV,			PARTNER_QQTV_I);
        m.put(PARTNER_91WAN,			PARTNER_91WAN_I);
        m.put(PARTNER_PENGYOUWAN,			PARTNER_PENGYOUWAN_I);
        m.put(PARTNER_PIP,			PARTNER_PIP_I);
        m.put(PARTNER_HUASHUO,			PARTNER_HUASHUO_I);
        m.put(PARTNER_APUS,			PARTNER_APUS_I);
        m.put(PARTNER_MEIZU2,			PARTNER_MEIZU2_I);
        m.put(PARTNER_QQ2,			PARTNER_QQ2_I);
        m.put(PARTNER_YUWAN,			PARTNER_YUWAN_I);
        m.put(PARTNER_ANYSDK,			PARTNER_ANYSDK_I);
        m.put(PARTNER_YUEYOU,			PARTNER_YUEYOU_I);
        m.put(PARTNER_YONGSHI,			PARTNER_YONGSHI_I);
        m.put(PARTNER_WANDOUJIACW,			PARTNER_WANDOUJIACW_I);
        m.put(PARTNER_QIANBAO,			PARTNER_QIANBAO_I);
        m.put(PARTNER_MOPIN,			PARTNER_MOPIN_I);
        m.put(PARTNER_M07073,			PARTNER_M07073_I);
        m.put(PARTNER_GUOPAN,			PARTNER_GUOPAN_I);
        m.put(PARTNER_VTC,			PARTNER_VTC_I);
        m.put(PARTNER_X7,			PARTNER_X7_I);
        m.put(PARTNER_DKM,			PARTNER_DKM_I);
        m.put(PARTNER_ONESTORE,			PARTNER_ONESTORE_I);
        m.put(PARTNER_FUNTOWN,			PARTNER_FUNTOWN_I);
        m.put(PARTNER_ANQU,			PARTNER_ANQU_I);
        m.put(PARTNER_AIYINGYONG2,			PARTNER_AIYINGYONG2_I);
        m.put(PARTNER_UC3,			PARTNER_UC3_I);
        m.put(PARTNER_LEWAN,			PARTNER_LEWAN_I);
		m.put(PARTNER_APPGAMECENTER,			PARTNER_APPGAMECENTER_I);
        // Both names that verifyUser switches on are registered here; a name registered without a
        // matching case still ends in the default error.
        m.put(PARTNER_ANDROID,			PARTNER_ANDROID_I);
        m.put(PARTNER_ZYPAY,			PARTNER_ZYPAY_I);
        m.put(PARTNER_LEHAIHAI,			PARTNER_LEHAIHAI_I);
        m.put(PARTNER_AIBEI,			PARTNER_AIBEI_I);
        m.put(PARTNER_AISHANG,			PARTNER_AISHANG_I);
		
		// Assigned only after every put above has run, so the field stays null while the local map
		// is being filled, and a lookup on this thread after the method returns sees the whole
		// set.
		channelNameToIDMap = m;
	}
    
    /**
     * Returns true for any arguments, including nulls, and reads none of them; it neither touches
     * the map nor changes any state.
     */
    public static boolean registerPartnerAccount(String imsi, String ua, String version) {
        return true;
    }

    /**
     * Resolves channelName to an ID and returns the String array from that channel's login call.
     * Example: "ANDROID" maps to 137 and reaches the Android branch; "APPGAMECENTER" maps to 136;
     * a mapped name with any other ID, say 3, falls to default and throws; "android" is not a key
     * and throws at the containsKey check. The layout of the returned array is whatever login
     * produces.
     */
    public static String[] verifyUser(String channelName, String[] verifyFactors, String ua, String version) throws PartnerException {

        // Lazy setup: the first call builds the map and later calls reuse it. Because the map is
        // built here, a maintainer who reads channelNameToIDMap elsewhere cannot assume it exists
        // unless verifyUser or the init has already run.
        if (channelNameToIDMap == null) initChannelNameToIDMap();
		
		// Checked before get so that an unknown name produces the partner error rather than a
		// NullPointerException from unboxing a null Integer on the next line.
		if (!channelNameToIDMap.containsKey(channelName))
			throw new PartnerException(PartnerMessage.UNKNOWN_PLATFORM);
		// Auto-unboxing from Integer to int; the value cannot be null here only because
		// containsKey has just succeeded and nothing removes entries.
		int platformID = channelNameToIDMap.get(channelName);

        // Stays null only if a case breaks without assigning; both existing cases assign before
        // their break.
        String[] returnResult = null;
        switch (platformID) {

            case PartnerAPI.PARTNER_APPGAMECENTER_I:
                // Requires verifyFactors to hold at least two elements; with fewer, reading index
                // 1 throws ArrayIndexOutOfBoundsException, and a null array throws
                // NullPointerException before login is called.
                returnResult = Partner_AppGameCenter.login(verifyFactors[0], verifyFactors[1], ua, version);
                break;
            case PartnerAPI.PARTNER_ANDROID_I:
                // Only the second factor is optional here: a one-element array takes the else
                // branch, but a zero-length array still throws at verifyFactors[0] in that branch.
                if(verifyFactors.length>1){

                    // Any factors beyond the second are ignored; a null element at index 1 is
                    // passed through to login as is.
                    returnResult = Partner_Android.login(verifyFactors[0], verifyFactors[1], ua, version);
                }else{
                    // The empty string fills in for the missing second factor, so login receives a
                    // non-null second argument on this path.
                    returnResult = Partner_Android.login(verifyFactors[0],"", ua, version);
                }
                break;
            default:
                // Reached by every mapped ID except the two cases above. It reuses
                // UNKNOWN_PLATFORM, so callers cannot tell an unrecognised name from a recognised
                // one that has no handler.
                throw new PartnerException(PartnerMessage.UNKNOWN_PLATFORM);
        }
        // Returns the login result as is; nothing here catches, so any exception login throws
        // passes straight to the caller.
        return returnResult;
	}

}
