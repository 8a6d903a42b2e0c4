# Writes the placeholder icons that the code and the built-in dataset load by name (Resources.getIdentifier) to
# OUTDIR/<name>.png (src/main/res/drawable): one plain solid shape each, 48x48 RGBA. CircleIconDrawable, IconDrawable
# and IntensityIcon recolour an icon to one colour, so the shape tells states apart (a square tick against the plain
# disc, a diamond star against a ring, each flag its own shape); the colours show where an icon is drawn as it is.
# Run: python3 make_icons.py OUTDIR
import os, struct, sys, zlib

def png(size, rows):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    raw = b"".join(b"\0" + bytes(row) for row in rows)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))

# Each shape is a test of a point (x, y) of the square -1..1.
SHAPES = {
    "disc": lambda x, y: x * x + y * y <= 0.8,
    "ring": lambda x, y: 0.4 <= x * x + y * y <= 0.8,
    "square": lambda x, y: abs(x) <= 0.7 and abs(y) <= 0.7,
    "diamond": lambda x, y: abs(x) + abs(y) <= 0.9,
    "triangle": lambda x, y: y <= 0.8 and 2 * abs(x) <= y + 0.8,
    "bar": lambda x, y: abs(x) <= 0.8 and abs(y) <= 0.25,
}
GREY, GREEN, BLUE, RED, AMBER, BROWN = "#455A64", "#43A047", "#1E88E5", "#E53935", "#FFA000", "#795548"
ICONS = {
    # states: ticked and unticked (a plain disc), a star and an empty star, the three built-in flags (their COLOR)
    "ok_2": (GREEN, "square"), "tick": (GREEN, "square"), "minus": (GREY, "bar"),
    "star": (AMBER, "diamond"), "star_empty": (AMBER, "ring"), "heart": (RED, "disc"), "flag": (GREY, "triangle"),
    "flag_visit": (GREEN, "triangle"), "flag_visited": (BLUE, "square"), "flag_skip": (RED, "diamond"),
    "difficulty_easy": (GREEN, "disc"), "difficulty_moderate": (BLUE, "square"), "difficulty_hard": ("#212121", "diamond"),
}
# the others, each in the next shape and colour: the map buttons, the dashboard and trail rows, statistics and notes
# that the code names, then the built-in dataset's categories, types, attributes and route types
OTHERS = ("direction", "hdd", "filter", "cogwheel", "cloud", "circle_arrow_right", "circle_info", "globe", "newspaper",
          "certificate", "file_import", "erase", "email", "show_lines", "clone", "sadface", "comments", "vector_path_line",
          "stage", "start", "finish", "git_branch", "shoe_steps", "magic", "notes", "note", "road", "forrst", "elevation",
          "terrain", "electricity", "clock", "village", "hut", "bed", "water", "food", "camera", "bus", "path", "calendar",
          "tree", "walk", "hike")
for i, name in enumerate(OTHERS):
    ICONS[name] = ((GREY, BLUE, BROWN, GREEN, "#8E24AA")[i % 5], ("disc", "square", "diamond", "triangle")[i % 4])

SIZE = 48
os.makedirs(sys.argv[1], exist_ok=True)
for name, (colour, shape) in ICONS.items():
    r, g, b = (int(colour[i:i + 2], 16) for i in (1, 3, 5))
    inside = SHAPES[shape]
    rows = [[v for px in range(SIZE) for v in (r, g, b, 255 if inside(2 * (px + 0.5) / SIZE - 1, 2 * (py + 0.5) / SIZE - 1) else 0)]
            for py in range(SIZE)]
    with open(os.path.join(sys.argv[1], name + ".png"), "wb") as f:
        f.write(png(SIZE, rows))
