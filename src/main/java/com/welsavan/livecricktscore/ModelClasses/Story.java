/*
 * Carries one news story's intro, headline, date header and two optional images, read only through
 * getters.
 */
package com.welsavan.livecricktscore.ModelClasses;

/**
 * One news story, as the data server sends it.
 */
public class Story {
    private String intro;
    private String hline;
    private Header header;
    /**
     * This may be null; NewsDetailsAct then uses img instead.
     */
    private Image ximg;
    private Image img;

    public String getIntro() {
        return intro;
    }

    public String getHline() {
        return hline;
    }

    public Header getHeader() {
        return header;
    }

    public Image getXimg() {
        return ximg;
    }

    public Image getImg() {
        return img;
    }

    public static class Header {
        /**
         * Epoch milliseconds, as a string.
         */
        private String date;

        /**
         * NewsDetailsAct passes this value to Long.parseLong, so a non-numeric value throws
         * NumberFormatException.
         */
        public String getDate() {
            return date;
        }
    }

    public static class Image {
        /**
         * The image link handed to Picasso.
         */
        private String ipath;
        private String iht;
        private String iwth;

        public String getIpath() {
            return ipath;
        }

        public String getIht() {
            return iht;
        }

        public String getIwth() {
            return iwth;
        }
    }
}
