/*
 * Reply to a comment photo upload. data and img_url stay null until set, so check both before
 * using the address.
 */
package com.dortanor.meitao.microshop.ordercomment;

/**
 * Reply to the comment photo upload (method img_upload): {data:{img_url}}, the address the server
 * keeps the uploaded photo under.
 */
public class UploadResponse {

    private UploadData data;

    public UploadData getData() {
        return data;
    }

    public void setData(UploadData data) {
        this.data = data;
    }

    public static class UploadData {

        /**
         * img_url is the address to send along with the comment in place of the local photo.
         */
        private String img_url;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }
}
