// Stand-in for the Facebook SDK's ShareLinkContent (com.facebook.share.model).
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    private final Uri adres;
    private final Uri resimAdresi;
    private final String baslik;
    private final String aciklama;

    private ShareLinkContent(Builder b) {
        this.adres = b.adres;
        this.resimAdresi = b.resimAdresi;
        this.baslik = b.baslik;
        this.aciklama = b.aciklama;
    }

    @Override
    public String toString() {
        return "ShareLinkContent{title=" + baslik + ", url=" + adres + ", image=" + resimAdresi
                + ", description=" + aciklama + "}";
    }

    public static class Builder {

        private Uri adres;
        private Uri resimAdresi;
        private String baslik;
        private String aciklama;

        public Builder setContentUrl(Uri contentUrl) {
            this.adres = contentUrl;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.resimAdresi = imageUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.baslik = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.aciklama = contentDescription;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
