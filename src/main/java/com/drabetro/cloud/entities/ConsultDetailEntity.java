/*
 * Holds the detail of one consult question: its id, title, status, group, counters and int-coded
 * settings, then its body, replies, transfers, related news items and share info. The body is a
 * ConsultContentEntity holding the text and the image, video and audio lists. Transfer and Shares
 * are small nested holders. There is no logic or defaulting, so every list and nested object may
 * be null, and every int reads 0 when missing.
 */
package com.drabetro.cloud.entities;

import com.drabetro.cloud.politicalofficialaccount.entity.ConsultReply;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of a consult question: the question, its media, the replies and its hand-overs.
 */
public class ConsultDetailEntity implements Serializable {

    /**
     * The question id, held as a String.
     */
    private String cid;
    private String title;
    /**
     * An int code whose values this class does not define; Transfer has a separate status of its
     * own.
     */
    private int status;
    /**
     * A String, not a parsed date, so comparing two values compares text.
     */
    private String created;
    private String groupname;
    /**
     * pv and digg are plain int counters that start at 0.
     */
    private int pv;
    /**
     * anonymity, is_follow, isflag and rated_open are ints, not booleans, so a missing key reads
     * as 0.
     */
    private int anonymity;
    /**
     * Stored whatever anonymity holds; this class does not hide it.
     */
    private String realname;
    private int digg;
    private int is_follow;
    private int isflag;
    private int rated_open;
    private int score;
    /**
     * Named in the plural but holds one object that groups the text and all media lists.
     */
    private ConsultContentEntity contents;
    /**
     * Replies use ConsultReply from the politicalofficialaccount package rather than a type nested
     * here.
     */
    private List<ConsultReply> reply;
    private List<Transfer> transfer;
    /**
     * Related items reuse NewItem, the news item type used elsewhere in this package.
     */
    private List<NewItem> related;
    private Shares shares;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getAnonymity() {
        return anonymity;
    }

    public void setAnonymity(int anonymity) {
        this.anonymity = anonymity;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIsflag() {
        return isflag;
    }

    public void setIsflag(int isflag) {
        this.isflag = isflag;
    }

    public int getRated_open() {
        return rated_open;
    }

    public void setRated_open(int rated_open) {
        this.rated_open = rated_open;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public ConsultContentEntity getContents() {
        return contents;
    }

    public void setContents(ConsultContentEntity contents) {
        this.contents = contents;
    }

    public List<ConsultReply> getReply() {
        return reply;
    }

    public void setReply(List<ConsultReply> reply) {
        this.reply = reply;
    }

    public List<Transfer> getTransfer() {
        return transfer;
    }

    public void setTransfer(List<Transfer> transfer) {
        this.transfer = transfer;
    }

    public List<NewItem> getRelated() {
        return related;
    }

    public void setRelated(List<NewItem> related) {
        this.related = related;
    }

    public Shares getShares() {
        return shares;
    }

    public void setShares(Shares shares) {
        this.shares = shares;
    }

    public static class ConsultContentEntity implements Serializable {

        private String text;
        /**
         * Image and audio share ConsultContent, whose content is a String. Video has its own type
         * because its content is a VideoQualityEntity.
         */
        private List<ConsultContent> image;
        private List<ConsultVideoContent> video;
        private List<ConsultContent> audio;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<ConsultContent> getImage() {
            return image;
        }

        public void setImage(List<ConsultContent> image) {
            this.image = image;
        }

        public List<ConsultVideoContent> getVideo() {
            return video;
        }

        public void setVideo(List<ConsultVideoContent> video) {
            this.video = video;
        }

        public List<ConsultContent> getAudio() {
            return audio;
        }

        public void setAudio(List<ConsultContent> audio) {
            this.audio = audio;
        }

        /**
         * An image or audio of the question; state is "success" once processed.
         */
        public static class ConsultContent implements Serializable {

            private String content;
            private String state;
            /**
             * An int that reads 0 when missing.
             */
            private int playtime;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public int getPlaytime() {
                return playtime;
            }

            public void setPlaytime(int playtime) {
                this.playtime = playtime;
            }
        }

        public static class ConsultVideoContent implements Serializable {

            /**
             * Unlike ConsultContent, the content here is a VideoQualityEntity object. The video
             * also carries a thumb and has no playtime.
             */
            private VideoQualityEntity content;
            private String thumb;
            /**
             * A String, like state in ConsultContent; this class does not check its value.
             */
            private String state;

            public VideoQualityEntity getContent() {
                return content;
            }

            public void setContent(VideoQualityEntity content) {
                this.content = content;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }
        }
    }

    /**
     * A hand-over of the question to another department.
     */
    public static class Transfer implements Serializable {

        /**
         * Separate from the question's own status, so each transfer keeps its own code.
         */
        private int status;
        private String groupname;
        /**
         * Spelled createdstr, unlike created on the question; both are Strings.
         */
        private String createdstr;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getGroupname() {
            return groupname;
        }

        public void setGroupname(String groupname) {
            this.groupname = groupname;
        }

        public String getCreatedstr() {
            return createdstr;
        }

        public void setCreatedstr(String createdstr) {
            this.createdstr = createdstr;
        }
    }

    /**
     * Share info: a link url and a thumb image, either of which may be null.
     */
    public static class Shares implements Serializable {

        private String url;
        private String thumb;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }
}
