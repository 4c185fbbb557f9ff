/*
 * Holds the title, participant-count text and image address of a sport class, all as Strings, plus
 * a static helper that builds three fixed sample entries.
 */
package com.prideto.wear.bean;

import java.util.ArrayList;
import java.util.List;

public class SportClassInfo {

    private String title;

    /**
     * Kept as display text rather than a number, so it can carry words along with the digits.
     */
    private String count;

    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Builds a new mutable list on every call, with three fixed entries in a set order. Each count
     * string includes its own suffix text, so it cannot be parsed directly as an integer.
     */
    public static List<SportClassInfo> getTestData() {
        List<SportClassInfo> sportClassInfos = new ArrayList<>();
        SportClassInfo sportClassInfo1 = new SportClassInfo();
        sportClassInfo1.setCount("755422人已参与");
        sportClassInfo1.setTitle("塑形健美操");
        // The image value is a remote address, and fetching it is left to whoever displays the
        // entry.
        sportClassInfo1.setImage("https://img.zcool.cn/community/01085d5e27a174a80120a8958791c4.jpg");
        sportClassInfos.add(sportClassInfo1);

        SportClassInfo sportClassInfo2 = new SportClassInfo();
        sportClassInfo2.setCount("686422人已参与");
        sportClassInfo2.setTitle("助眠瑜伽");
        sportClassInfo2.setImage("https://img.zcool.cn/community/01f8735e27a174a8012165188aa959.jpg");
        sportClassInfos.add(sportClassInfo2);

        SportClassInfo sportClassInfo3 = new SportClassInfo();
        sportClassInfo3.setCount("876422人已参与");
        sportClassInfo3.setTitle("有氧减脂");
        sportClassInfo3.setImage("https://img.zcool.cn/community/01a85d5e27a174a80120a895111b2c.jpg");
        sportClassInfos.add(sportClassInfo3);
        return sportClassInfos;
    }
}
