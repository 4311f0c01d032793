/*
 * Plain data holder for a mic-queue command: cmd_type carries one of the PushMicNotificationType
 * codes and user the member it concerns. All fields are public and are set directly or through the
 * constructors.
 */
package com.netease.nim.demo.session.extension;

/**
 * 队列聊天室
 *
 */
public class ChatRoomQueueCmd {

    /**
     * 取值请看{@link PushMicNotificationType}
     */
    public int cmd_type;
    public ChatRoomQueueCmd.User user;

    public ChatRoomQueueCmd() {
    }


    public ChatRoomQueueCmd(int cmd_type, User user) {
        this.cmd_type = cmd_type;
        this.user = user;
    }

    public static class User {
        public String uid;
        public String avatar;
        public String nick;
        public String baby_name;
        public String baby_age;
        public String baby_sex;
        public String baby_avatar;
        public Integer state;

        public User() {
        }

        public User(String uid, String avatar, String nick, String baby_name, String baby_age, String baby_sex, String baby_avatar, Integer state) {
            this.uid = uid;
            this.avatar = avatar;
            this.nick = nick;
            this.baby_name = baby_name;
            this.baby_age = baby_age;
            this.baby_sex = baby_sex;
            this.baby_avatar = baby_avatar;
            this.state = state;
        }

        /**
         * Equality rests on uid alone. Two Users with uid "42" but a different nick or state are
         * equal, while a User whose uid is null equals only itself.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o instanceof User) {
                User user = (User) o;
                if (uid != null) {
                    return uid.equals(user.uid);    //等同调用String equals比较字符串
                }
            }
            return false;
        }
    }
}
