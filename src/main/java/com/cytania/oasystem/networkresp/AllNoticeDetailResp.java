/*
 * Holds one notice-detail payload on top of CommonResp: a single NoticeVOBean, an int read from
 * the JSON key "result", and a list of AttachBean entries. The class and its two static nested
 * beans have no logic. Every setter stores the reference it is given and every getter hands back
 * that same reference, so a list returned here can be changed by callers. Gson fills the fields by
 * name, so keys missing from the JSON leave object fields null and int fields 0.
 */
package com.cytania.oasystem.networkresp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllNoticeDetailResp extends CommonResp {
    /**
     * Null when the payload has no noticeVO object, so check it before reading its fields.
     */
    private NoticeVOBean noticeVO;
    /**
     * Gson maps the JSON key "result" into this field. Renaming the Java field is harmless, but
     * changing the annotation value stops that key from being read. If CommonResp also declared a
     * field serialized as "result", Gson would reject the class for a duplicate JSON name.
     */
    @SerializedName("result")
    private int resultX;
    /**
     * Null, not an empty list, when the key is absent.
     */
    private List<AttachBean> attach;

    public NoticeVOBean getNoticeVO() {
        return noticeVO;
    }

    public void setNoticeVO(NoticeVOBean noticeVO) {
        this.noticeVO = noticeVO;
    }

    public int getResultX() {
        return resultX;
    }

    public void setResultX(int resultX) {
        this.resultX = resultX;
    }

    public List<AttachBean> getAttach() {
        return attach;
    }

    public void setAttach(List<AttachBean> attach) {
        this.attach = attach;
    }

    public static class NoticeVOBean {
        private String creatorID;
        private String creatorName;
        /**
         * Kept as a raw int; nothing here limits its values.
         */
        private int isTop;
        private String ntcContent;
        private int ntcID;
        private String ntcTitle;
        /**
         * Both top times stay as the unparsed strings received, and any date handling happens in
         * callers.
         */
        private String topEndTime;
        private String topStartTime;
        private int type;

        public String getCreatorID() {
            return creatorID;
        }

        public void setCreatorID(String creatorID) {
            this.creatorID = creatorID;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public int getIsTop() {
            return isTop;
        }

        public void setIsTop(int isTop) {
            this.isTop = isTop;
        }

        public String getNtcContent() {
            return ntcContent;
        }

        public void setNtcContent(String ntcContent) {
            this.ntcContent = ntcContent;
        }

        public int getNtcID() {
            return ntcID;
        }

        public void setNtcID(int ntcID) {
            this.ntcID = ntcID;
        }

        public String getNtcTitle() {
            return ntcTitle;
        }

        public void setNtcTitle(String ntcTitle) {
            this.ntcTitle = ntcTitle;
        }

        public String getTopEndTime() {
            return topEndTime;
        }

        public void setTopEndTime(String topEndTime) {
            this.topEndTime = topEndTime;
        }

        public String getTopStartTime() {
            return topStartTime;
        }

        public void setTopStartTime(String topStartTime) {
            this.topStartTime = topStartTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Follows the same naming rule as NoticeVOBean. attachment_ID and foreign_ID are matched only
     * to JSON keys spelled exactly that way, so renaming either field silently leaves it 0.
     */
    public static class AttachBean {
        private String addTime;
        private int attachment_ID;
        private int foreign_ID;
        private int isDeleted;
        /**
         * A string, not a number, so no unit conversion or arithmetic happens here.
         */
        private String size;
        private String softName;
        private String softURL;
        private int sortIndex;
        private String suffix;

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public int getAttachment_ID() {
            return attachment_ID;
        }

        public void setAttachment_ID(int attachment_ID) {
            this.attachment_ID = attachment_ID;
        }

        public int getForeign_ID() {
            return foreign_ID;
        }

        public void setForeign_ID(int foreign_ID) {
            this.foreign_ID = foreign_ID;
        }

        public int getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(int isDeleted) {
            this.isDeleted = isDeleted;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getSoftName() {
            return softName;
        }

        public void setSoftName(String softName) {
            this.softName = softName;
        }

        public String getSoftURL() {
            return softURL;
        }

        public void setSoftURL(String softURL) {
            this.softURL = softURL;
        }

        public int getSortIndex() {
            return sortIndex;
        }

        public void setSortIndex(int sortIndex) {
            this.sortIndex = sortIndex;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }
    }
}
