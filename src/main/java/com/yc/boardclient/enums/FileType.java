/*
 * Gives each folder or file kind a numeric type id: ids 0 to 3 are folder kinds, and 11 and up are
 * file kinds.
 */
package com.yc.boardclient.enums;

public enum FileType {

    CustomDir(0),//自定义目录
    ClassDir(1),//班级目录
    CourseDir(2),//课程目录
    DateDir(3),//课时目录


    Doc(11),
    PPT(12),
    Photo(13),
    Txt(14),
    PDF(15),
    Excel(16),
    RAR(17),
    Video(18),
    Other(50);

    private int typeId;

    FileType(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }

    /**
     * True only for ids 0 to 3; for example, 2 (CourseDir) passes, while 12 or any unknown id
     * fails.
     */
    public static boolean isDir(int id) {
        return id == CustomDir.getTypeId() ||
                id == ClassDir.getTypeId() ||
                id == CourseDir.getTypeId() ||
                id == DateDir.getTypeId();
    }
}
