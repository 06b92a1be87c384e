package tordavia.radiospor.com.models;

/**
 * A city or a category of stations, as the server lists them.
 */
public class Kategori {

	int id;
	/**
	 * The name shown in the grid, such as "Ankara" in the city list.
	 */
	String kategoriAdi;

	public void setId(int id) {
		this.id = id;
	}

	public String getKategoriAdi() {
		return kategoriAdi;
	}

	public void setKategoriAdi(String kategoriAdi) {
		this.kategoriAdi = kategoriAdi;
	}
}
