/*
 * Holds a single-item response made of ints m and c and one CommentBaseInfoEntity in d. Inside it,
 * Gson @SerializedName annotations tie the JSON keys ir, r and c to the Java fields codeReply,
 * replyContent and content. Those Java fields can therefore be renamed without changing the keys
 * that are read, while editing an annotation string changes which key is read. The inner class is
 * non-static, so building one in code needs an outer CommentInfoApiEntity instance.
 */
package com.garravio.brinotra.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentInfoApiEntity {

    private int m;
    private int c;

    private CommentBaseInfoEntity d;

    public void setM(int m) {
        this.m = m;
    }

    public int getM() {
        return m;
    }

    public void setC(int c) {
        this.c = c;
    }

    public int getC() {
        return c;
    }

    public void setD(CommentBaseInfoEntity d) {
        this.d = d;
    }

    public CommentBaseInfoEntity getD() {
        return d;
    }

    public class CommentBaseInfoEntity {
        private String n;
        private String avatar;

        @SerializedName("ir")
        private int codeReply;
        @SerializedName("r")
        private String replyContent;

        private int pp;
        private String t;
        private int f;
        private String s;
        private String p;
        @SerializedName("c")
        private String content;
        @Expose
        private List<String> pictures;

        public String getP() {
            return p;
        }

        public void setP(String p) {
            this.p = p;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }

        public int getCodeReply() {
            return codeReply;
        }

        public void setCodeReply(int codeReply) {
            this.codeReply = codeReply;
        }

        public void setN(String n) {
            this.n = n;
        }

        public String getN() {
            return n;
        }

        public void setPp(int pp) {
            this.pp = pp;
        }

        public int getPp() {
            return pp;
        }

        public void setT(String t) {
            this.t = t;
        }

        public String getT() {
            return t;
        }

        public void setF(int f) {
            this.f = f;
        }

        public int getF() {
            return f;
        }

        public void setS(String s) {
            this.s = s;
        }

        public String getS() {
            return s;
        }

        /**
         * Here p is the picture list and has nothing to do with the String field p. The list
         * reference is stored as given, not copied.
         */
        public void setPictures(List<String> p) {
            this.pictures = p;
        }

        public List<String> getPictures() {
            return pictures;
        }

        /**
         * The parameter c fills content, which Gson maps to the JSON key c through the annotation
         * above.
         */
        public void setContent(String c) {
            this.content = c;
        }

        public String getContent() {
            return content;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
