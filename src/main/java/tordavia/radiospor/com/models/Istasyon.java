/*
 * Holds one radio station's data, filled either through setters or directly from the current row
 * of a cursor over one of Database's tables. The two cursor constructors read the same station
 * columns and differ only in which id column they read: the one-argument form reads the favourites
 * key, the two-argument form reads the alarm id. The cursor must already be positioned on a row.
 * Database turns these objects back into rows through the getters.
 */
package tordavia.radiospor.com.models;

import tordavia.radiospor.com.database.Database;

import android.database.Cursor;

public class Istasyon {

	/**
	 * Holds the favourites key or the alarm id, depending on which cursor constructor filled the
	 * object.
	 */
	int id;
	/**
	 * kategori and sehir have no column in either table, so cursor-built objects keep them null
	 * unless set later.
	 */
	String istasyonAdi,istasyonSlogani,kategori,sehir,logoURL,yayinURL;
	int like,dislike,izlenme;
	public Istasyon(){
		
	}
	/**
	 * getColumnIndex gives -1 for a column the cursor lacks, so this form needs the favourites
	 * columns including _ID; an alarms cursor has no _ID column.
	 */
	public Istasyon(Cursor crs){
		id=crs.getInt(crs.getColumnIndex(Database._ID));
		istasyonAdi=crs.getString(crs.getColumnIndex(Database.ISTASYON_ADI));
		istasyonSlogani=crs.getString(crs.getColumnIndex(Database.ISTASYON_SLOGANI));
		logoURL=crs.getString(crs.getColumnIndex(Database.ISTASYON_LOGO));
		yayinURL=crs.getString(crs.getColumnIndex(Database.YAYIN_URL));
		like=crs.getInt(crs.getColumnIndex(Database.LIKE));
		dislike=crs.getInt(crs.getColumnIndex(Database.DISLIKE));
		izlenme=crs.getInt(crs.getColumnIndex(Database.IZLENME));
	}

	/**
	 * The source value is never read; passing any int just selects this overload, which takes the
	 * id from _IDA.
	 */
	public Istasyon(Cursor crs, int source){
		id=crs.getInt(crs.getColumnIndex(Database._IDA));
		istasyonAdi=crs.getString(crs.getColumnIndex(Database.ISTASYON_ADI));
		istasyonSlogani=crs.getString(crs.getColumnIndex(Database.ISTASYON_SLOGANI));
		logoURL=crs.getString(crs.getColumnIndex(Database.ISTASYON_LOGO));
		yayinURL=crs.getString(crs.getColumnIndex(Database.YAYIN_URL));
		like=crs.getInt(crs.getColumnIndex(Database.LIKE));
		dislike=crs.getInt(crs.getColumnIndex(Database.DISLIKE));
		izlenme=crs.getInt(crs.getColumnIndex(Database.IZLENME));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIstasyonAdi() {
		return istasyonAdi;
	}

	public void setIstasyonAdi(String istasyonAdi) {
		this.istasyonAdi = istasyonAdi;
	}

	public String getIstasyonSlogani() {
		return istasyonSlogani;
	}

	public void setIstasyonSlogani(String istasyonSlogani) {
		this.istasyonSlogani = istasyonSlogani;
	}

	public String getKategori() {
		return kategori;
	}

	public void setKategori(String kategori) {
		this.kategori = kategori;
	}

	public String getSehir() {
		return sehir;
	}

	public void setSehir(String sehir) {
		this.sehir = sehir;
	}

	public String getLogoURL() {
		return logoURL;
	}

	public void setLogoURL(String logoURL) {
		this.logoURL = logoURL;
	}

	public String getYayinURL() {
		return yayinURL;
	}

	public void setYayinURL(String yayinURL) {
		this.yayinURL = yayinURL;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public int getDislike() {
		return dislike;
	}

	public void setDislike(int dislike) {
		this.dislike = dislike;
	}

	public int getIzlenme() {
		return izlenme;
	}

	public void setIzlenme(int izlenme) {
		this.izlenme = izlenme;
	}
	
}
