/*
 * Groups a user's summary figures with two nested records, a wallet and a room, as mutable fields
 * with paired getters and setters. Every amount and count here is a String, so any arithmetic or
 * comparison needs parsing by the caller, and this class does not catch a null or non-numeric
 * text. The wallet and room objects are held by reference and start as null; a caller fills them
 * through setWallet and setRoom and reads them back unchanged.
 */
package com.lorvora.data_lib.bean.app;

public class PersonalAndWalletBean {

    /**
     * Kept as text, not a number; a caller adding it to a wallet amount must parse both first, or
     * Java string concatenation would join 10.5 and 2 into 10.52.
     */
    private String totalMoney;
    private String countYesterdayBrowsing;
    private String messageCount;
    /**
     * Null until setWallet runs; getWallet hands back the same object, so changes made through the
     * returned wallet show up in this bean too.
     */
    private WalletBean wallet;
    private String contract;
    private String collectionCount;
    private String yesterdayAttention;
    /**
     * Like wallet, a shared reference that is null until it is set.
     */
    private RoomBean room;

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getCountYesterdayBrowsing() {
        return countYesterdayBrowsing;
    }

    public void setCountYesterdayBrowsing(String countYesterdayBrowsing) {
        this.countYesterdayBrowsing = countYesterdayBrowsing;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    public WalletBean getWallet() {
        return wallet;
    }

    public void setWallet(WalletBean wallet) {
        this.wallet = wallet;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(String collectionCount) {
        this.collectionCount = collectionCount;
    }

    public String getYesterdayAttention() {
        return yesterdayAttention;
    }

    public void setYesterdayAttention(String yesterdayAttention) {
        this.yesterdayAttention = yesterdayAttention;
    }

    public RoomBean getRoom() {
        return room;
    }

    public void setRoom(RoomBean room) {
        this.room = room;
    }

    /**
     * Wallet amounts split across several separately named money fields, each a String; the class
     * keeps no total and no check that the parts add up to anything.
     */
    public static class WalletBean {

        private String id;
        private String qywkUserId;
        /**
         * Each money field accepts any String, including an empty one or null, since the setters
         * copy the argument straight in.
         */
        private String rechargeEarnMoney;
        private String redEarnMoney;
        private String promoteEarnMoney;
        private String columnOrCurriculumEarnMoney;
        /**
         * freezeMoney sits beside the earned amounts with no rule in this class about whether it
         * is part of any of them.
         */
        private String freezeMoney;
        private String iosRechargeEarnMoney;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getQywkUserId() {
            return qywkUserId;
        }

        public void setQywkUserId(String qywkUserId) {
            this.qywkUserId = qywkUserId;
        }

        public String getRechargeEarnMoney() {
            return rechargeEarnMoney;
        }

        public void setRechargeEarnMoney(String rechargeEarnMoney) {
            this.rechargeEarnMoney = rechargeEarnMoney;
        }

        public String getRedEarnMoney() {
            return redEarnMoney;
        }

        public void setRedEarnMoney(String redEarnMoney) {
            this.redEarnMoney = redEarnMoney;
        }

        public String getPromoteEarnMoney() {
            return promoteEarnMoney;
        }

        public void setPromoteEarnMoney(String promoteEarnMoney) {
            this.promoteEarnMoney = promoteEarnMoney;
        }

        public String getColumnOrCurriculumEarnMoney() {
            return columnOrCurriculumEarnMoney;
        }

        public void setColumnOrCurriculumEarnMoney(String columnOrCurriculumEarnMoney) {
            this.columnOrCurriculumEarnMoney = columnOrCurriculumEarnMoney;
        }

        public String getFreezeMoney() {
            return freezeMoney;
        }

        public void setFreezeMoney(String freezeMoney) {
            this.freezeMoney = freezeMoney;
        }

        public String getIosRechargeEarnMoney() {
            return iosRechargeEarnMoney;
        }

        public void setIosRechargeEarnMoney(String iosRechargeEarnMoney) {
            this.iosRechargeEarnMoney = iosRechargeEarnMoney;
        }
    }

    /**
     * Room record with display text, image references and counters; counts such as attentionCount
     * and viewCount are Strings, while gradeStatus alone is an int.
     */
    public static class RoomBean {

        private String id;
        private String qywkUserId;
        private String name;
        private String headImage;
        private String backImage;
        private String intro;
        private String createTime;
        private String attentionCount;
        private String viewCount;
        /**
         * status is text, while gradeStatus below is an int, so callers read the two differently.
         */
        private String status;
        /**
         * grade is a String with no format check; whatever text is set is returned as is.
         */
        private String grade;
        /**
         * gradeStatus defaults to 0 if never set, which looks the same as an explicit 0.
         */
        private int gradeStatus;

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getQywkUserId() {
            return qywkUserId;
        }

        public void setQywkUserId(String qywkUserId) {
            this.qywkUserId = qywkUserId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public String getBackImage() {
            return backImage;
        }

        public void setBackImage(String backImage) {
            this.backImage = backImage;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getAttentionCount() {
            return attentionCount;
        }

        public void setAttentionCount(String attentionCount) {
            this.attentionCount = attentionCount;
        }

        public String getViewCount() {
            return viewCount;
        }

        public void setViewCount(String viewCount) {
            this.viewCount = viewCount;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public int getGradeStatus() {
            return gradeStatus;
        }

        public void setGradeStatus(int gradeStatus) {
            this.gradeStatus = gradeStatus;
        }
    }
}
