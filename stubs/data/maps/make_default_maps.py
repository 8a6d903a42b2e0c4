# Builds src/main/res/raw/default_maps.mbtiles: plain placeholder tiles (solid colours, checkered by tile)
# at zooms 0-13 over the built-in dataset's area (pedia.sql: 46.5995..46.6405 N, 11.199..11.276 E).
# Rows are stored in the MBTiles (TMS) order: tile_row = 2^zoom - 1 - y. Run: python3 make_default_maps.py OUT
import math, sqlite3, struct, sys, zlib

def png(rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    # 256x256, 1-bit palette with one colour: every row is a filter byte and 32 zero bytes
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 256, 256, 1, 3, 0, 0, 0))
            + chunk(b"PLTE", bytes(rgb)) + chunk(b"IDAT", zlib.compress(b"\0" * 33 * 256, 9)) + chunk(b"IEND", b""))

def tile(lat, lon, z):
    n = 2 ** z
    return int((lon + 180) / 360 * n), int((1 - math.asinh(math.tan(math.radians(lat))) / math.pi) / 2 * n)

db = sqlite3.connect(sys.argv[1])
db.executescript("PRAGMA page_size = 1024; DROP TABLE IF EXISTS metadata; DROP TABLE IF EXISTS tiles;"
                 "CREATE TABLE metadata (name text, value text);"
                 "CREATE TABLE tiles (zoom_level integer, tile_column integer, tile_row integer, tile_data blob);"
                 "CREATE UNIQUE INDEX tile_index ON tiles (zoom_level, tile_column, tile_row);")
db.executemany("INSERT INTO metadata VALUES (?, ?)", [("name", "Sample Valley placeholder"), ("format", "png"),
               ("type", "baselayer"), ("minzoom", "0"), ("maxzoom", "13"), ("bounds", "11.199,46.5995,11.276,46.6405")])
colours = [png((0xE8, 0xF0, 0xD8)), png((0xD0, 0xE0, 0xC0))]
for z in range(14):
    (x0, y0), (x1, y1) = tile(46.6405, 11.199, z), tile(46.5995, 11.276, z)
    for x in range(x0, x1 + 1):
        for y in range(y0, y1 + 1):
            db.execute("INSERT INTO tiles VALUES (?, ?, ?, ?)", (z, x, 2 ** z - 1 - y, colours[(x + y) % 2]))
db.commit()
db.execute("VACUUM")
