/*
 * Holds the app's start configuration as a tree of nested static classes with plain accessors and
 * no logic: Config carries domains, global switches and per-platform keys, About the legal and
 * introduction texts, Launch the splash ad and posters, Display the layout and style template
 * numbers, and Supersetting the branding and API version. Each template choice sits in a Key
 * object with one int, so an absent choice is a null Key while a Key without a value reads 0. Only
 * the outer class fixes serialVersionUID; every nested class uses the computed one, which shifts
 * when its fields change.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The start configuration of the app (data.common.start): config, legal texts, splash ads, templates.
 */
public class SplashStartEntity implements Serializable {

    /**
     * Fixed at 1L so the outer class keeps the same stream identifier when fields are added; Java
     * serialization then leaves the new fields at their defaults when reading older data.
     */
    private static final long serialVersionUID = 1L;

    /**
     * silenceStyle is a plain int and reads 0 on an instance where it was never set.
     */
    private int silenceStyle;
    /**
     * config, about, launch, display and supersetting start null, so each getter may return null,
     * and a chain such as getDisplay().getStyle() needs a check at every step.
     */
    private Config config;
    private About about;
    private Launch launch;
    private Display display;
    private Supersetting supersetting;

    public int getSilenceStyle() {
        return silenceStyle;
    }

    public void setSilenceStyle(int silenceStyle) {
        this.silenceStyle = silenceStyle;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public About getAbout() {
        return about;
    }

    public void setAbout(About about) {
        this.about = about;
    }

    public Launch getLaunch() {
        return launch;
    }

    public void setLaunch(Launch launch) {
        this.launch = launch;
    }

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public Supersetting getSupersetting() {
        return supersetting;
    }

    public void setSupersetting(Supersetting supersetting) {
        this.supersetting = supersetting;
    }

    public static class Config implements Serializable {

        /**
         * domain and global are single objects while appkey is a list, so one Config can carry
         * keys for several platforms, and finding one platform means scanning the list by name.
         */
        private Domain domain;
        private Global global;
        private List<Appkey> appkey;

        public Domain getDomain() {
            return domain;
        }

        public void setDomain(Domain domain) {
            this.domain = domain;
        }

        public Global getGlobal() {
            return global;
        }

        public void setGlobal(Global global) {
            this.global = global;
        }

        public List<Appkey> getAppkey() {
            return appkey;
        }

        public void setAppkey(List<Appkey> appkey) {
            this.appkey = appkey;
        }

        /**
         * Domain holds url, wapurl and cdn strings, all null until set; nothing here joins or
         * validates them.
         */
        public static class Domain implements Serializable {

            private String url;
            private String wapurl;
            /**
             * Address of the content CDN; empty when content comes from the API host.
             */
            private String cdn;

            /**
             * getCdn returns the field unchanged, so choosing between cdn and url is left to
             * callers.
             */
            public String getCdn() {
                return cdn;
            }

            public void setCdn(String cdn) {
                this.cdn = cdn;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getWapurl() {
                return wapurl;
            }

            public void setWapurl(String wapurl) {
                this.wapurl = wapurl;
            }
        }

        /**
         * kit: the tool entries of the side menu.
         */
        public static class Global implements Serializable {

            /**
             * kit holds MenuEntity items, the same type SplashMenuEntity wraps.
             */
            private List<MenuEntity> kit;
            /**
             * Comment backend: 2 Changyan, -1 comments off, any other value the CMS's own comments.
             */
            private int comment_type;
            /**
             * 1 when guests may post CMS comments without logging in.
             */
            private int comment_guest;
            /**
             * 1 when a member must be verified (real name) or have a bound mobile before posting.
             */
            private int member_cert;
            private int member_mobile;

            /**
             * A Global never given comment_type returns 0 here, which is neither 2 nor -1, so it
             * selects the CMS's own comments.
             */
            public int getComment_type() {
                return comment_type;
            }

            public void setComment_type(int comment_type) {
                this.comment_type = comment_type;
            }

            /**
             * An unset value reads 0, which is not 1, so by default guests cannot post CMS
             * comments.
             */
            public int getComment_guest() {
                return comment_guest;
            }

            public void setComment_guest(int comment_guest) {
                this.comment_guest = comment_guest;
            }

            /**
             * member_cert and member_mobile both default to 0, so neither requirement applies
             * until the value is set to 1.
             */
            public int getMember_cert() {
                return member_cert;
            }

            public void setMember_cert(int member_cert) {
                this.member_cert = member_cert;
            }

            public int getMember_mobile() {
                return member_mobile;
            }

            public void setMember_mobile(int member_mobile) {
                this.member_mobile = member_mobile;
            }

            /**
             * getKit returns the stored list object itself, not a copy.
             */
            public List<MenuEntity> getKit() {
                return kit;
            }

            public void setKit(List<MenuEntity> kit) {
                this.kit = kit;
            }
        }

        /**
         * Keys of a social platform (name as the share SDK names it).
         */
        public static class Appkey implements Serializable {

            /**
             * Each Appkey holds just two strings, name and appid, both null until set.
             */
            private String name;
            private String appid;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }
        }
    }

    /**
     * About keeps each legal or info text as a single string, and agreement_version is its only
     * numeric member.
     */
    public static class About implements Serializable {

        private String agreement;
        /**
         * agreement_version reads 0 when unset, so any positive version compares greater than an
         * unset one.
         */
        private int agreement_version;
        private String privacy;
        private String privacy_policy;
        private String destroy_notice;
        private String thirdPrivacyPolicy;
        /**
         * HTML of the "about us" page.
         */
        private String introduction;

        /**
         * introduction is returned as raw HTML text; nothing here escapes or renders it.
         */
        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getAgreement() {
            return agreement;
        }

        public void setAgreement(String agreement) {
            this.agreement = agreement;
        }

        public int getAgreement_version() {
            return agreement_version;
        }

        public void setAgreement_version(int agreement_version) {
            this.agreement_version = agreement_version;
        }

        public String getPrivacy() {
            return privacy;
        }

        public void setPrivacy(String privacy) {
            this.privacy = privacy;
        }

        public String getPrivacy_policy() {
            return privacy_policy;
        }

        public void setPrivacy_policy(String privacy_policy) {
            this.privacy_policy = privacy_policy;
        }

        public String getDestroy_notice() {
            return destroy_notice;
        }

        public void setDestroy_notice(String destroy_notice) {
            this.destroy_notice = destroy_notice;
        }

        public String getThirdPrivacyPolicy() {
            return thirdPrivacyPolicy;
        }

        public void setThirdPrivacyPolicy(String thirdPrivacyPolicy) {
            this.thirdPrivacyPolicy = thirdPrivacyPolicy;
        }
    }

    /**
     * Launch holds one ad and a list of posters, and both use the same Ad type.
     */
    public static class Launch implements Serializable {

        private Ad ad;
        private List<Ad> poster;

        /**
         * ad and poster are independent, so ad may be null while poster is filled, or the reverse.
         */
        public Ad getAd() {
            return ad;
        }

        public void setAd(Ad ad) {
            this.ad = ad;
        }

        /**
         * poster is returned as stored, so its order is the order of the list that was set.
         */
        public List<Ad> getPoster() {
            return poster;
        }

        public void setPoster(List<Ad> poster) {
            this.poster = poster;
        }

        /**
         * A splash ad (poster): time in seconds, is_skip 1 when it may be skipped, has_ident when it shows the ad mark.
         */
        public static class Ad implements Serializable {

            private String title;
            private String image;
            private String image_bottom;
            private String url;
            /**
             * contentid, appid and poster_id are ints, so an Ad without them reports 0 rather than
             * null.
             */
            private int contentid;
            private int appid;
            private int poster_id;
            private int time;
            /**
             * is_skip is an int flag while state and has_ident are booleans; an unset is_skip
             * reads 0, which is not 1, so by the class note such an ad may not be skipped.
             */
            private int is_skip;
            private boolean state;
            private boolean has_ident;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getImage_bottom() {
                return image_bottom;
            }

            public void setImage_bottom(String image_bottom) {
                this.image_bottom = image_bottom;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getContentid() {
                return contentid;
            }

            public void setContentid(int contentid) {
                this.contentid = contentid;
            }

            public int getAppid() {
                return appid;
            }

            public void setAppid(int appid) {
                this.appid = appid;
            }

            public int getPoster_id() {
                return poster_id;
            }

            public void setPoster_id(int poster_id) {
                this.poster_id = poster_id;
            }

            /**
             * time counts seconds per the class note, so an Ad with time 5 stands for five
             * seconds, and an unset one reads 0.
             */
            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            /**
             * Only 1 marks a skippable ad per the class note; the int type itself does not stop
             * other values such as 2.
             */
            public int getIs_skip() {
                return is_skip;
            }

            public void setIs_skip(int is_skip) {
                this.is_skip = is_skip;
            }

            public boolean isState() {
                return state;
            }

            public void setState(boolean state) {
                this.state = state;
            }

            /**
             * has_ident defaults to false, so an Ad that never set it shows no ad mark.
             */
            public boolean isHas_ident() {
                return has_ident;
            }

            public void setHas_ident(boolean has_ident) {
                this.has_ident = has_ident;
            }
        }
    }

    /**
     * Display splits into layout, with a list Key and the per-type Model, and style, with the look
     * settings.
     */
    public static class Display implements Serializable {

        private Layout layout;
        private Style style;

        public Layout getLayout() {
            return layout;
        }

        public void setLayout(Layout layout) {
            this.layout = layout;
        }

        public Style getStyle() {
            return style;
        }

        public void setStyle(Style style) {
            this.style = style;
        }

        /**
         * list is a single Key, while Model holds seven, one per content type.
         */
        public static class Layout implements Serializable {

            /**
             * list and every entry of model are Key objects, so each template choice is one int
             * behind a wrapper that may be null.
             */
            private Key list;
            private Model model;

            public Key getList() {
                return list;
            }

            public void setList(Key list) {
                this.list = list;
            }

            public Model getModel() {
                return model;
            }

            public void setModel(Model model) {
                this.model = model;
            }

            /**
             * Detail template chosen for each content type.
             */
            public static class Model implements Serializable {

                /**
                 * A content type whose Key is absent has a null entry here, so reading its
                 * template number without a null check throws NullPointerException.
                 */
                private Key article;
                private Key gallery;
                private Key link;
                private Key live;
                private Key special;
                private Key audio;
                private Key video;

                public Key getArticle() {
                    return article;
                }

                public void setArticle(Key article) {
                    this.article = article;
                }

                public Key getGallery() {
                    return gallery;
                }

                public void setGallery(Key gallery) {
                    this.gallery = gallery;
                }

                public Key getLink() {
                    return link;
                }

                public void setLink(Key link) {
                    this.link = link;
                }

                public Key getLive() {
                    return live;
                }

                public void setLive(Key live) {
                    this.live = live;
                }

                public Key getSpecial() {
                    return special;
                }

                public void setSpecial(Key special) {
                    this.special = special;
                }

                public Key getAudio() {
                    return audio;
                }

                public void setAudio(Key audio) {
                    this.audio = audio;
                }

                public Key getVideo() {
                    return video;
                }

                public void setVideo(Key video) {
                    this.video = video;
                }
            }
        }

        /**
         * Style mixes Key template choices (templates, nav, skin) with colour and image strings
         * and a nested Weather.
         */
        public static class Style implements Serializable {

            private Key templates;
            /**
             * weather is a nested object rather than a Key, so it carries its own image instead of
             * a number.
             */
            private Weather weather;
            /**
             * Detail screen layout (nav type 1-5).
             */
            private Key nav;
            /**
             * Variant of the template look (2 = festive header).
             */
            private Key skin;
            /**
             * Theme colour and the start colour of the theme gradient, as "#rrggbb".
             */
            private String color;
            private String gradient_color;
            /**
             * Background image of the side menus.
             */
            private String bgimage;

            public String getBgimage() {
                return bgimage;
            }

            public void setBgimage(String bgimage) {
                this.bgimage = bgimage;
            }

            /**
             * nav defaults to null, and a Key with no key set reads 0, which is outside the
             * documented range of 1 to 5.
             */
            public Key getNav() {
                return nav;
            }

            public void setNav(Key nav) {
                this.nav = nav;
            }

            public Key getSkin() {
                return skin;
            }

            public void setSkin(Key skin) {
                this.skin = skin;
            }

            /**
             * color is returned as stored; no parsing of the "#rrggbb" text happens here.
             */
            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            /**
             * color and gradient_color are separate strings, and nothing here requires both to be
             * set together.
             */
            public String getGradient_color() {
                return gradient_color;
            }

            public void setGradient_color(String gradient_color) {
                this.gradient_color = gradient_color;
            }

            public Key getTemplates() {
                return templates;
            }

            public void setTemplates(Key templates) {
                this.templates = templates;
            }

            public Weather getWeather() {
                return weather;
            }

            public void setWeather(Weather weather) {
                this.weather = weather;
            }

            /**
             * Weather carries only its own bgimage, separate from Style's bgimage for the side
             * menus.
             */
            public static class Weather implements Serializable {

                private String bgimage;

                public String getBgimage() {
                    return bgimage;
                }

                public void setBgimage(String bgimage) {
                    this.bgimage = bgimage;
                }
            }
        }

        /**
         * A template number.
         */
        public static class Key implements Serializable {

            /**
             * key is an int, so a Key built without a value reads 0.
             */
            private int key;

            public int getKey() {
                return key;
            }

            public void setKey(int key) {
                this.key = key;
            }
        }
    }

    /**
     * Supersetting groups the branding strings (shortname, logo, color_logo) with the numeric
     * api_version.
     */
    public static class Supersetting implements Serializable {

        private String shortname;
        /**
         * Version of the API payloads the app asks for (the n of "common:n").
         */
        private int api_version;
        /**
         * Header logo of the app; color_logo is the full-colour one of the template-5 look.
         */
        private String logo;
        private String color_logo;

        /**
         * logo and color_logo are independent, so an unset color_logo is null even when logo is
         * set.
         */
        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getColor_logo() {
            return color_logo;
        }

        public void setColor_logo(String color_logo) {
            this.color_logo = color_logo;
        }

        /**
         * An unset api_version reads 0, so the payload version it names would be "common:0".
         */
        public int getApi_version() {
            return api_version;
        }

        public void setApi_version(int api_version) {
            this.api_version = api_version;
        }

        public String getShortname() {
            return shortname;
        }

        public void setShortname(String shortname) {
            this.shortname = shortname;
        }
    }
}
