/*
 * Serves map cells from a local tile file, loading each 64 by 64 piece the first time it is
 * needed. The constructor reads the header and a directory at the file's end that holds one int
 * offset per piece. assert_ then reopens the file, skips to the piece's offset and decodes it with
 * the inherited cell decoder. Pieces read from the file are decoded with keepStatic off, while
 * those arriving through mapPiece are decoded with it on.
 */
package dalvario.client.display;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

class LoadedMap extends MapCache {
	public static String mapDir = "./tiledMaps";

	private String mapName;
	private int width;
	private int height;
	private int tileWidth;
	private int tileHeight;
	private int[][] tiles;
	private Overview overview;
	private boolean loading = false;

	private void loadMap(String mapName) throws IOException {
		String fileName = mapDir+"/"+mapName+".til";
		System.err.println("Loading "+fileName);
		FileInputStream fis = new FileInputStream(fileName);
		BufferedInputStream bis = new BufferedInputStream(fis);
		DataInputStream dis = new DataInputStream(bis);

		try {
			width = dis.readInt();
			height = dis.readInt();
			tileWidth = dis.readInt();
			tileHeight = dis.readInt();
			// Each directory entry covers exactly one piece, so the tile size in the file must
			// equal the piece size.
			if (tileWidth != pieceWidth || tileHeight != pieceHeight)
				throw new RuntimeException("Tile size ("+tileWidth+"/"+tileHeight+
					") is not the same as the piece size ("+pieceWidth+"/"+pieceHeight+")");

			int tileCountX = width / tileWidth;
			int tileCountY = height / tileHeight;
			final int sizeOfInt = 4;		
			// A map 1024 cells wide and 512 high gives 16 by 8 tiles, so the directory is 4*16*8 =
			// 512 bytes.
			int directorySize = sizeOfInt * tileCountX * tileCountY;
			int availableBytes = dis.available();
			// the tile directory sits at the end of the file
			int toSkip = availableBytes-directorySize;
			// skip may skip fewer bytes than asked, so it loops until the directory start is
			// reached.
			while (toSkip > 0) {
				toSkip -= bis.skip(toSkip);
			}

			// Directory entries are stored row by row: all x for tile row 0, then row 1, and so
			// on.
			tiles = new int[tileCountY][tileCountX];
			for (int y=0; y<tileCountY; y++) {
				for (int x=0; x<tileCountX; x++) {
					tiles[y][x] = dis.readInt();
				}
			}
		} finally {
			dis.close();
		}
	}
	public void mapPiece(DataInputStream dis, Overview overview) throws Exception {

		internalMapPiece(dis, overview, true);
	}

	protected void assert_(int piecex, int piecey) {
		// The superclass makes sure a piece object exists at this slot, possibly a recycled and
		// cleared one, before its loaded flag is checked.
		super.assert_(piecex, piecey);
		synchronized (this) {
			loading = true;
			try {
				MapPiece piece = pieces[piecey][piecex];
				if (piece.isLoaded()) return;
				System.err.println("Loading "+piecex+"/"+piecey+" of "+mapName);
				piece.setLoaded();
				try {
					String fileName = mapDir+"/"+mapName+".til";
					System.err.println("Loading "+fileName);
					FileInputStream fis = new FileInputStream(fileName);
					BufferedInputStream bis = new BufferedInputStream(fis);
					DataInputStream dis = new DataInputStream(bis);

					try {
						// The offset counts from the start of the file, because a fresh stream is
						// opened for every piece.
						int tilePos = tiles[piecey][piecex];
						while (tilePos > 0) tilePos -= dis.skip(tilePos);
						internalMapPiece(dis, overview, false);
					} finally {
						dis.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e.toString());
				}
			} finally {
				loading = false;
			}
		}
	}

	public void assertLoadedAroundPlayer(int x, int y) {

		assertCell(x - 8, y - 8);
		assertCell(x + 8, y - 8);
		assertCell(x - 8, y + 8);
		assertCell(x + 8, y + 8);
	}

	LoadedMap(String mapName, Overview overview) {

		this.mapName = mapName;
		this.overview = overview;

		if (overview == null)
			throw new NullPointerException("Overview is null.");
		try {
			loadMap(mapName);
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
}
