/*
 * Holder for one priced item: an int id, an owner id, a course count and a createTime, a double
 * price, and name and image texts. Each getter returns its field and each setter overwrites it
 * unchecked. Unset numbers read as 0 and unset texts as null.
 */
package com.lorvora.data_lib.bean.personal;

public class QyCollectMoneyTrainningBean {

    private int id;
    private int qywkUserId;
    private String name;
    /**
     * A double, so binary floating point applies: 0.1 + 0.2 yields 0.30000000000000004, and a
     * stored price may need rounding before it is shown.
     */
    private double price;
    private int createTime;
    private int curriculumNum;
    private String headImage;
    private String infoImage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQywkUserId() {
        return qywkUserId;
    }

    public void setQywkUserId(int qywkUserId) {
        this.qywkUserId = qywkUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getCurriculumNum() {
        return curriculumNum;
    }

    public void setCurriculumNum(int curriculumNum) {
        this.curriculumNum = curriculumNum;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getInfoImage() {
        return infoImage;
    }

    public void setInfoImage(String infoImage) {
        this.infoImage = infoImage;
    }
}
