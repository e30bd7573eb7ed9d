/*
 * Holds one curriculum detail as a tree of plain mutable objects: the outer class keeps a
 * curriculum, a user college room, a column and a college category, each an instance of one of the
 * nested static classes, next to a few top-level values. Every class here only stores values. Each
 * getter returns its field as last set, and each setter overwrites it with no check, so unset ints
 * read 0 and unset references read null. The outer class and all four nested classes implement
 * Serializable, so the whole tree can go through Java serialization as long as every value it
 * holds is itself serializable.
 */
package com.lorvora.data_lib.bean.home;

import java.io.Serializable;

/**
 * No serialVersionUID is declared here or in the nested classes, so the runtime derives one from
 * each class's structure. Adding, removing or retyping a field changes that value, and bytes
 * written before the change then fail to read back with InvalidClassException. equals and hashCode
 * are inherited from Object, so two details with identical fields still compare unequal.
 */
public class HomeCurriculumDetailBean  implements Serializable {
    /**
     * The nested CurriculumBean instance is written along with this object during Java
     * serialization, which works only because that class also implements Serializable.
     */
    private CurriculumBean curriculum;
    /**
     * Stored as a String of its own and not combined with any image field inside this class;
     * getImageDomain returns it unchanged.
     */
    private String imageDomain;
    private UserCollegeRoomBean userCollegeRoom;
    /**
     * References a ColumnBean, whose numeric fields are mostly ints, unlike the String-heavy
     * CurriculumBean in the curriculum field.
     */
    private ColumnBean column;
    /**
     * A String, unlike the int collectCounts below. Callers must parse it before any arithmetic,
     * and Integer.parseInt throws NumberFormatException on null or non-numeric text.
     */
    private String learnUserCount;
    /**
     * A primitive int, so it reads 0 when never set; a caller cannot tell a zero count from an
     * absent one.
     */
    private int collectCounts;
    private CollegeCategoryBean collegeCategory;

    public String getImageDomain() {
        return imageDomain;
    }

    public void setImageDomain(String imageDomain) {
        this.imageDomain = imageDomain;
    }

    public int getCollectCounts() {
        return collectCounts;
    }

    public void setCollectCounts(int collectCounts) {
        this.collectCounts = collectCounts;
    }

    /**
     * Returns the stored nested object itself, not a copy, so calling setters on the result
     * changes this detail's data directly.
     */
    public UserCollegeRoomBean getUserCollegeRoom() {
        return userCollegeRoom;
    }

    /**
     * Keeps the given reference as is. Later changes to the passed object show through
     * getUserCollegeRoom, and passing null clears the room.
     */
    public void setUserCollegeRoom(UserCollegeRoomBean userCollegeRoom) {
        this.userCollegeRoom = userCollegeRoom;
    }

    public ColumnBean getColumn() {
        return column;
    }

    public void setColumn(ColumnBean column) {
        this.column = column;
    }

    /**
     * Returns the text exactly as stored; no number formatting or parsing happens here.
     */
    public String getLearnUserCount() {
        return learnUserCount;
    }

    public void setLearnUserCount(String learnUserCount) {
        this.learnUserCount = learnUserCount;
    }

    /**
     * May be null when nothing was set, so chained calls such as getCurriculum().getTitle() throw
     * NullPointerException in that case.
     */
    public CurriculumBean getCurriculum() {
        return curriculum;
    }

    public void setCurriculum(CurriculumBean curriculum) {
        this.curriculum = curriculum;
    }

    public CollegeCategoryBean getCollegeCategory() {
        return collegeCategory;
    }

    public void setCollegeCategory(CollegeCategoryBean collegeCategory) {
        this.collegeCategory = collegeCategory;
    }

    /**
     * Mutable holder for the curriculum record. Its id, qywkUserId, status and hasInviteRewards
     * are Strings here but ints in ColumnBean and in HomeCurriculumListBean.ListBean, and its
     * startTime is an int in ListBean. Values therefore cannot be copied across these classes
     * without conversion.
     */
    public static class CurriculumBean  implements Serializable {
        /**
         * Because this id is a String, a comparison with the int ids used elsewhere needs
         * Integer.parseInt or String.valueOf. String.equals against an Integer is always false.
         */
        private String id;
        private String qywkUserId;
        private int qywkUserCollegeRoomId;
        private int qywkBrandId;
        private int qywkCollegeFirstCategoryId;
        private int qywkCollegeSecondCategoryId;
        private int qywkColumnId;
        private String title;
        private String subhead;
        private String audioUrl;
        private String pptFile;
        private String description;
        private String startTime;
        /**
         * Text rather than a boolean or int, so any check on it must compare strings with equals;
         * == would compare references.
         */
        private String isfree;
        /**
         * Kept as text, so no rounding happens in this class. new BigDecimal(price) keeps exact
         * decimal digits such as 9.90, which Double.parseDouble would turn into 9.9. Both reject
         * null and non-numeric text.
         */
        private String price;
        private String hasInviteRewards;
        private String inviteRewards;
        /**
         * Being an int, this field can hold at most 2147483647. It is numeric here, while
         * startTime beside it is a String.
         */
        private int createTime;
        private String headImage;
        private String status;
        /**
         * Text like price, while rewardDivideInto below is an int, so any figure derived from both
         * needs rewardPrice parsed first.
         */
        private String rewardPrice;
        private int rewardDivideInto;
        private int sortId;
        private int categoryShow;
        private int isfirstpage;
        /**
         * A String, while ColumnBean.learnNum is an int; moving the value between the two needs a
         * conversion.
         */
        private String learnNum;
        private String teacherName;
        private String listenerNum;
        private int buyTimes;
        private int isShare;
        private int shareSort;
        private String teacherHead;

        public void setListenerNum(String listenerNum) {
            this.listenerNum = listenerNum;
        }

        public String getListenerNum() {
            return listenerNum;
        }

        /**
         * Declared after some methods. A field without an initializer behaves the same wherever it
         * sits in the class body, so this placement does not change its null default.
         */
        private String curriculumnType;

        public String getCurriculumnType() {
            return curriculumnType;
        }

        public void setCurriculumnType(String curriculumnType) {
            this.curriculumnType = curriculumnType;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public String getPptFile() {
            return pptFile;
        }

        public void setPptFile(String pptFile) {
            this.pptFile = pptFile;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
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

        public int getQywkUserCollegeRoomId() {
            return qywkUserCollegeRoomId;
        }

        public void setQywkUserCollegeRoomId(int qywkUserCollegeRoomId) {
            this.qywkUserCollegeRoomId = qywkUserCollegeRoomId;
        }

        public int getQywkBrandId() {
            return qywkBrandId;
        }

        public void setQywkBrandId(int qywkBrandId) {
            this.qywkBrandId = qywkBrandId;
        }

        public int getQywkCollegeFirstCategoryId() {
            return qywkCollegeFirstCategoryId;
        }

        public void setQywkCollegeFirstCategoryId(int qywkCollegeFirstCategoryId) {
            this.qywkCollegeFirstCategoryId = qywkCollegeFirstCategoryId;
        }

        public int getQywkCollegeSecondCategoryId() {
            return qywkCollegeSecondCategoryId;
        }

        public void setQywkCollegeSecondCategoryId(int qywkCollegeSecondCategoryId) {
            this.qywkCollegeSecondCategoryId = qywkCollegeSecondCategoryId;
        }

        public int getQywkColumnId() {
            return qywkColumnId;
        }

        public void setQywkColumnId(int qywkColumnId) {
            this.qywkColumnId = qywkColumnId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubhead() {
            return subhead;
        }

        public void setSubhead(String subhead) {
            this.subhead = subhead;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getIsfree() {
            return isfree;
        }

        public void setIsfree(String isfree) {
            this.isfree = isfree;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getHasInviteRewards() {
            return hasInviteRewards;
        }

        public void setHasInviteRewards(String hasInviteRewards) {
            this.hasInviteRewards = hasInviteRewards;
        }

        public String getInviteRewards() {
            return inviteRewards;
        }

        public void setInviteRewards(String inviteRewards) {
            this.inviteRewards = inviteRewards;
        }

        public int getCreateTime() {
            return createTime;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRewardPrice() {
            return rewardPrice;
        }

        public void setRewardPrice(String rewardPrice) {
            this.rewardPrice = rewardPrice;
        }

        public int getRewardDivideInto() {
            return rewardDivideInto;
        }

        public void setRewardDivideInto(int rewardDivideInto) {
            this.rewardDivideInto = rewardDivideInto;
        }

        public int getSortId() {
            return sortId;
        }

        public void setSortId(int sortId) {
            this.sortId = sortId;
        }

        public int getCategoryShow() {
            return categoryShow;
        }

        public void setCategoryShow(int categoryShow) {
            this.categoryShow = categoryShow;
        }

        public int getIsfirstpage() {
            return isfirstpage;
        }

        public void setIsfirstpage(int isfirstpage) {
            this.isfirstpage = isfirstpage;
        }

        public String getLearnNum() {
            return learnNum;
        }

        public void setLearnNum(String learnNum) {
            this.learnNum = learnNum;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public int getBuyTimes() {
            return buyTimes;
        }

        public void setBuyTimes(int buyTimes) {
            this.buyTimes = buyTimes;
        }

        public int getIsShare() {
            return isShare;
        }

        public void setIsShare(int isShare) {
            this.isShare = isShare;
        }

        public int getShareSort() {
            return shareSort;
        }

        public void setShareSort(int shareSort) {
            this.shareSort = shareSort;
        }

        public String getTeacherHead() {
            return teacherHead;
        }

        public void setTeacherHead(String teacherHead) {
            this.teacherHead = teacherHead;
        }
    }

    /**
     * Holds a category with a name, first and second names, and first and second ids. Nothing in
     * this code links firstCategoryId here to qywkCollegeFirstCategoryId in CurriculumBean, so
     * whoever fills both must keep them consistent.
     */
    public static class CollegeCategoryBean  implements Serializable {
        private int id;
        private String name;
        private String firstName;
        private String secondName;
        private int firstCategoryId;
        private int secondCategoryId;

        /**
         * Returns an int id, unlike CurriculumBean's String id; it reads 0 when never set.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getSecondName() {
            return secondName;
        }

        public void setSecondName(String secondName) {
            this.secondName = secondName;
        }

        public int getFirstCategoryId() {
            return firstCategoryId;
        }

        public void setFirstCategoryId(int firstCategoryId) {
            this.firstCategoryId = firstCategoryId;
        }

        public int getSecondCategoryId() {
            return secondCategoryId;
        }

        public void setSecondCategoryId(int secondCategoryId) {
            this.secondCategoryId = secondCategoryId;
        }
    }

    /**
     * Room data whose qywkUserId is a String here but an int in ColumnBean. Its status and
     * createTime are ints, while CurriculumBean.status is a String.
     */
    public static class UserCollegeRoomBean implements Serializable {

        private int id;
        private String qywkUserId;
        private int qywkBrandId;
        private String name;
        private String headImage;
        private String backImage;
        private String intro;
        private int createTime;
        /**
         * A String, while viewCount beside it is an int. Sums or comparisons need parsing first,
         * because as text "9".compareTo("10") is positive, so "9" orders after "10".
         */
        private String attentionCount;
        private int viewCount;
        private int status;
        private String grade;
        private int gradeStatus;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getQywkUserId() {
            return qywkUserId;
        }

        public void setQywkUserId(String qywkUserId) {
            this.qywkUserId = qywkUserId;
        }

        public int getQywkBrandId() {
            return qywkBrandId;
        }

        public void setQywkBrandId(int qywkBrandId) {
            this.qywkBrandId = qywkBrandId;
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

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getCreateTime() {
            return createTime;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        /**
         * Returns the text unchanged. ColumnBean.getAttentionCount returns an int for a field of
         * the same name, so callers reading both must convert one of them.
         */
        public String getAttentionCount() {
            return attentionCount;
        }

        public void setAttentionCount(String attentionCount) {
            this.attentionCount = attentionCount;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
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

    /**
     * Column data in which most flags and counts are ints, unlike CurriculumBean. Four fields,
     * isfirstpage, columnType, selected and isfirstfree, are typed Object and carry whatever
     * runtime type was set into them.
     */
    public static class ColumnBean  implements Serializable {
        private int id;
        private int qywkUserCollegeRoomId;
        private int qywkBrandId;
        private int qywkUserId;
        private int qywkCollegeFirstCategoryId;
        private int qywkCollegeSecondCategoryId;
        private String title;
        private String subhead;
        private String description;
        /**
         * An int here, while CurriculumBean.isfree is a String, so the same check is written with
         * == on this class and with equals on that one.
         */
        private int isfree;
        private String price;
        private int hasInviteRewards;
        private int inviteRewards;
        private int createTime;
        private String headImage;
        private String teacherHeadImage;
        private String collegeRoomHeadImage;
        private String collegeRoomName;
        private String teacherName;
        private int status;
        private int sortId;
        private int curriculumNum;
        /**
         * Typed Object, so callers must test the value with instanceof before casting. For Java
         * serialization the value held must itself be Serializable, or writeObject throws
         * NotSerializableException.
         */
        private Object isfirstpage;
        private int learnNum;
        private Object columnType;
        private Object selected;
        private Object isfirstfree;
        private int vipIsfree;
        /**
         * An int, so fractional values cannot be stored in it.
         */
        private int discount;
        private int newExpress;
        /**
         * An int like createTime, with the same upper limit of 2147483647.
         */
        private int updateTime;
        private String listenerNum;

        public void setListenerNum(String listenerNum) {
            this.listenerNum = listenerNum;
        }

        public String getListenerNum() {
            return listenerNum;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getQywkUserCollegeRoomId() {
            return qywkUserCollegeRoomId;
        }

        public void setQywkUserCollegeRoomId(int qywkUserCollegeRoomId) {
            this.qywkUserCollegeRoomId = qywkUserCollegeRoomId;
        }

        public int getQywkBrandId() {
            return qywkBrandId;
        }

        public void setQywkBrandId(int qywkBrandId) {
            this.qywkBrandId = qywkBrandId;
        }

        public int getQywkUserId() {
            return qywkUserId;
        }

        public void setQywkUserId(int qywkUserId) {
            this.qywkUserId = qywkUserId;
        }

        public int getQywkCollegeFirstCategoryId() {
            return qywkCollegeFirstCategoryId;
        }

        public void setQywkCollegeFirstCategoryId(int qywkCollegeFirstCategoryId) {
            this.qywkCollegeFirstCategoryId = qywkCollegeFirstCategoryId;
        }

        public int getQywkCollegeSecondCategoryId() {
            return qywkCollegeSecondCategoryId;
        }

        public void setQywkCollegeSecondCategoryId(int qywkCollegeSecondCategoryId) {
            this.qywkCollegeSecondCategoryId = qywkCollegeSecondCategoryId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubhead() {
            return subhead;
        }

        public void setSubhead(String subhead) {
            this.subhead = subhead;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getIsfree() {
            return isfree;
        }

        public void setIsfree(int isfree) {
            this.isfree = isfree;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getHasInviteRewards() {
            return hasInviteRewards;
        }

        public void setHasInviteRewards(int hasInviteRewards) {
            this.hasInviteRewards = hasInviteRewards;
        }

        public int getInviteRewards() {
            return inviteRewards;
        }

        public void setInviteRewards(int inviteRewards) {
            this.inviteRewards = inviteRewards;
        }

        public int getCreateTime() {
            return createTime;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getSortId() {
            return sortId;
        }

        public void setSortId(int sortId) {
            this.sortId = sortId;
        }

        public int getCurriculumNum() {
            return curriculumNum;
        }

        public void setCurriculumNum(int curriculumNum) {
            this.curriculumNum = curriculumNum;
        }

        /**
         * Returns the Object as stored, which is null when unset. A cast such as (Integer)
         * getIsfirstpage() then yields null, and auto-unboxing that result to int throws
         * NullPointerException.
         */
        public Object getIsfirstpage() {
            return isfirstpage;
        }

        public void setIsfirstpage(Object isfirstpage) {
            this.isfirstpage = isfirstpage;
        }

        public int getLearnNum() {
            return learnNum;
        }

        public void setLearnNum(int learnNum) {
            this.learnNum = learnNum;
        }

        public Object getColumnType() {
            return columnType;
        }

        /**
         * Accepts any object, including null, with no type check; the choice of runtime type is
         * left to the caller.
         */
        public void setColumnType(Object columnType) {
            this.columnType = columnType;
        }

        public Object getSelected() {
            return selected;
        }

        public void setSelected(Object selected) {
            this.selected = selected;
        }

        public Object getIsfirstfree() {
            return isfirstfree;
        }

        public void setIsfirstfree(Object isfirstfree) {
            this.isfirstfree = isfirstfree;
        }

        public int getVipIsfree() {
            return vipIsfree;
        }

        public void setVipIsfree(int vipIsfree) {
            this.vipIsfree = vipIsfree;
        }

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public int getNewExpress() {
            return newExpress;
        }

        public void setNewExpress(int newExpress) {
            this.newExpress = newExpress;
        }

        public int getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(int updateTime) {
            this.updateTime = updateTime;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getTeacherHeadImage() {
            return teacherHeadImage;
        }

        public void setTeacherHeadImage(String teacherHeadImage) {
            this.teacherHeadImage = teacherHeadImage;
        }

        public String getCollegeRoomHeadImage() {
            return collegeRoomHeadImage;
        }

        public void setCollegeRoomHeadImage(String collegeRoomHeadImage) {
            this.collegeRoomHeadImage = collegeRoomHeadImage;
        }

        public String getCollegeRoomName() {
            return collegeRoomName;
        }

        public void setCollegeRoomName(String collegeRoomName) {
            this.collegeRoomName = collegeRoomName;
        }

        /**
         * Reads attentionCount, which is declared at the bottom of the class. Java lets methods
         * use fields declared later, and the field still starts at 0.
         */
        public int getAttentionCount() {
            return attentionCount;
        }

        public void setAttentionCount(int attentionCount) {
            this.attentionCount = attentionCount;
        }

        /**
         * Returns counts, which reads 0 until setCounts is called. The class does not tie it to
         * curriculumNum or any other field.
         */
        public int getCounts() {
            return counts;
        }

        public void setCounts(int counts) {
            this.counts = counts;
        }

        /**
         * These two fields sit after the accessors that use them. Declaration order inside a class
         * body does not change their default of 0.
         */
        private int attentionCount;
        private int counts;

    }
}
