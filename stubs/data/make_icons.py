# Writes the placeholder icons that the code and the built-in dataset load by name (Resources.getIdentifier) to
# src/main/res/drawable/<name>.png: one plain solid shape each, 48x48 RGBA. CircleIconDrawable, IconDrawable and
# IntensityIcon recolour an icon to one colour, so the shape tells icons and states apart (a tick against the plain
# disc, a star against a star outline, each flag its own pennant); the colours show where an icon is drawn as is.
# Run: python3 make_icons.py OUTDIR
import math, os, struct, sys, zlib

def png(size, rows):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    raw = b"".join(b"\0" + bytes(row) for row in rows)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))

# Shapes are tests of a point (x, y) in the unit square, y down.
def disc(cx, cy, r): return lambda x, y: (x - cx) ** 2 + (y - cy) ** 2 <= r * r
def ring(cx, cy, r, w): return lambda x, y: (r - w) ** 2 <= (x - cx) ** 2 + (y - cy) ** 2 <= r * r
def ellipse(cx, cy, rx, ry): return lambda x, y: ((x - cx) / rx) ** 2 + ((y - cy) / ry) ** 2 <= 1
def rect(x0, y0, x1, y1): return lambda x, y: x0 <= x <= x1 and y0 <= y <= y1
def frame(x0, y0, x1, y1, w): return minus(rect(x0, y0, x1, y1), rect(x0 + w, y0 + w, x1 - w, y1 - w))
def union(*fs): return lambda x, y: any(f(x, y) for f in fs)
def minus(f, *gs): return lambda x, y: f(x, y) and not any(g(x, y) for g in gs)

def poly(*pts):
    def inside(x, y):
        c = False
        for (x0, y0), (x1, y1) in zip(pts, pts[1:] + pts[:1]):
            if (y0 > y) != (y1 > y) and x < x0 + (y - y0) * (x1 - x0) / (y1 - y0):
                c = not c
        return c
    return inside

def seg(x0, y0, x1, y1, w):
    def inside(x, y):
        dx, dy = x1 - x0, y1 - y0
        t = max(0, min(1, ((x - x0) * dx + (y - y0) * dy) / (dx * dx + dy * dy)))
        return (x - x0 - t * dx) ** 2 + (y - y0 - t * dy) ** 2 <= w * w / 4
    return inside

def line(w, *pts): return union(*[seg(*a, *b, w) for a, b in zip(pts, pts[1:])])

def star(cx, cy, R, r):
    return poly(*[(cx + (R, r)[i % 2] * math.sin(i * math.pi / 5), cy - (R, r)[i % 2] * math.cos(i * math.pi / 5))
                  for i in range(10)])

def pole(banner): return union(rect(0.18, 0.1, 0.26, 0.92), banner)

tick = line(0.15, (0.18, 0.52), (0.42, 0.76), (0.84, 0.28))
figure = lambda dx: union(disc(0.5 + dx, 0.14, 0.09), seg(0.5 + dx, 0.3, 0.5 + dx, 0.58, 0.14),
                          line(0.1, (0.35 + dx, 0.9), (0.5 + dx, 0.58), (0.65 + dx, 0.9)),
                          line(0.08, (0.32 + dx, 0.55), (0.5 + dx, 0.35), (0.68 + dx, 0.5)))
GREY, GREEN, BLUE, RED = "#455A64", "#43A047", "#1E88E5", "#E53935"
ICONS = {
    # named in the code
    "ok_2": (GREEN, tick),
    "tick": (GREEN, tick),
    "minus": (GREY, rect(0.18, 0.42, 0.82, 0.58)),
    "star": ("#FFA000", star(0.5, 0.54, 0.46, 0.19)),
    "star_empty": ("#FFA000", minus(star(0.5, 0.54, 0.46, 0.19), star(0.5, 0.54, 0.27, 0.11))),
    "heart": (RED, union(disc(0.32, 0.38, 0.2), disc(0.68, 0.38, 0.2), poly((0.13, 0.44), (0.87, 0.44), (0.5, 0.88)))),
    "flag": (GREY, pole(rect(0.26, 0.14, 0.84, 0.5))),
    "circle_arrow_right": (GREY, union(rect(0.12, 0.42, 0.56, 0.58), poly((0.5, 0.18), (0.9, 0.5), (0.5, 0.82)))),
    "circle_info": (BLUE, union(disc(0.5, 0.2, 0.1), rect(0.41, 0.38, 0.59, 0.88))),
    "clock": (GREY, union(ring(0.5, 0.5, 0.44, 0.1), line(0.09, (0.5, 0.22), (0.5, 0.5), (0.7, 0.62)))),
    "clone": (GREY, union(frame(0.1, 0.1, 0.62, 0.62, 0.08), rect(0.38, 0.38, 0.9, 0.9))),
    "cloud": (BLUE, union(disc(0.32, 0.58, 0.2), disc(0.56, 0.44, 0.26), disc(0.76, 0.62, 0.16),
                          rect(0.32, 0.6, 0.76, 0.78))),
    "cogwheel": (GREY, minus(union(disc(0.5, 0.5, 0.32), *[seg(0.5, 0.5, 0.5 + 0.44 * math.cos(a * math.pi / 4),
                 0.5 + 0.44 * math.sin(a * math.pi / 4), 0.16) for a in range(8)]), disc(0.5, 0.5, 0.13))),
    "direction": (BLUE, poly((0.5, 0.06), (0.86, 0.92), (0.5, 0.72), (0.14, 0.92))),
    "electricity": ("#FBC02D", poly((0.6, 0.04), (0.18, 0.56), (0.46, 0.56), (0.36, 0.96), (0.82, 0.42), (0.54, 0.42),
                                    (0.68, 0.04))),
    "elevation": (GREY, poly((0.5, 0.14), (0.94, 0.86), (0.06, 0.86))),
    "terrain": ("#6D4C41", union(poly((0.34, 0.22), (0.66, 0.86), (0.04, 0.86)),
                                 poly((0.68, 0.4), (0.96, 0.86), (0.4, 0.86)))),
    "email": (GREY, union(frame(0.08, 0.2, 0.92, 0.8, 0.08), line(0.08, (0.1, 0.24), (0.5, 0.56), (0.9, 0.24)))),
    "erase": (RED, poly((0.12, 0.6), (0.52, 0.2), (0.88, 0.56), (0.48, 0.96))),
    "file_import": (GREY, union(seg(0.5, 0.06, 0.5, 0.44, 0.14), poly((0.26, 0.4), (0.74, 0.4), (0.5, 0.66)),
                                rect(0.1, 0.8, 0.9, 0.9), rect(0.1, 0.58, 0.2, 0.9), rect(0.8, 0.58, 0.9, 0.9))),
    "filter": (GREY, poly((0.08, 0.14), (0.92, 0.14), (0.58, 0.52), (0.58, 0.9), (0.42, 0.78), (0.42, 0.52))),
    "finish": (GREY, pole(minus(rect(0.26, 0.14, 0.84, 0.5), rect(0.26, 0.14, 0.44, 0.32), rect(0.62, 0.14, 0.8, 0.32),
                                 rect(0.44, 0.32, 0.62, 0.5)))),
    "start": (GREEN, poly((0.24, 0.12), (0.88, 0.5), (0.24, 0.88))),
    "forrst": (GREEN, union(poly((0.3, 0.1), (0.54, 0.66), (0.06, 0.66)), rect(0.26, 0.6, 0.34, 0.9),
                            poly((0.7, 0.24), (0.94, 0.74), (0.46, 0.74)), rect(0.66, 0.7, 0.74, 0.92))),
    "git_branch": (GREY, union(seg(0.3, 0.16, 0.3, 0.84, 0.1), seg(0.3, 0.62, 0.7, 0.3, 0.1),
                               disc(0.3, 0.16, 0.11), disc(0.3, 0.84, 0.11), disc(0.7, 0.28, 0.11))),
    "globe": (BLUE, union(ring(0.5, 0.5, 0.44, 0.08), rect(0.08, 0.46, 0.92, 0.54),
                          minus(ellipse(0.5, 0.5, 0.22, 0.44), ellipse(0.5, 0.5, 0.14, 0.36)))),
    "hdd": (GREY, minus(rect(0.08, 0.3, 0.92, 0.7), disc(0.76, 0.5, 0.07), rect(0.18, 0.46, 0.56, 0.54))),
    "magic": ("#8E24AA", union(seg(0.14, 0.86, 0.56, 0.44, 0.11), star(0.7, 0.3, 0.26, 0.11))),
    "newspaper": (GREY, minus(rect(0.1, 0.14, 0.9, 0.86), rect(0.2, 0.26, 0.8, 0.36), rect(0.2, 0.46, 0.8, 0.52),
                              rect(0.2, 0.62, 0.8, 0.68))),
    "note": ("#FDD835", poly((0.2, 0.08), (0.62, 0.08), (0.82, 0.28), (0.82, 0.92), (0.2, 0.92))),
    "notes": ("#FDD835", union(frame(0.3, 0.06, 0.9, 0.7, 0.08), rect(0.1, 0.28, 0.7, 0.94))),
    "comments": (GREY, union(rect(0.08, 0.14, 0.92, 0.64), poly((0.22, 0.6), (0.46, 0.6), (0.2, 0.9)))),
    "road": (GREY, minus(poly((0.38, 0.08), (0.62, 0.08), (0.92, 0.92), (0.08, 0.92)), rect(0.47, 0.18, 0.53, 0.34),
                         rect(0.47, 0.46, 0.53, 0.62), rect(0.47, 0.74, 0.53, 0.92))),
    "shoe_steps": (GREY, union(ellipse(0.34, 0.36, 0.14, 0.24), ellipse(0.66, 0.64, 0.14, 0.24))),
    "show_lines": (GREY, union(rect(0.1, 0.18, 0.9, 0.3), rect(0.1, 0.44, 0.9, 0.56), rect(0.1, 0.7, 0.9, 0.82))),
    "stage": (GREY, union(seg(0.2, 0.8, 0.8, 0.2, 0.1), disc(0.2, 0.8, 0.14), disc(0.8, 0.2, 0.14))),
    "vector_path_line": (GREY, line(0.1, (0.1, 0.82), (0.36, 0.32), (0.62, 0.66), (0.9, 0.18))),
    "certificate": ("#FFA000", union(disc(0.5, 0.38, 0.3), poly((0.3, 0.56), (0.48, 0.64), (0.34, 0.96)),
                                     poly((0.7, 0.56), (0.52, 0.64), (0.66, 0.96)))),
    "sadface": (GREY, minus(disc(0.5, 0.5, 0.44), disc(0.35, 0.38, 0.07), disc(0.65, 0.38, 0.07),
                            lambda x, y: y < 0.72 and 0.2 ** 2 <= (x - 0.5) ** 2 + (y - 0.86) ** 2 <= 0.27 ** 2)),
    # the built-in dataset's flags (user_data.sql FLAG rows, in their COLOR)
    "flag_visit": (GREEN, pole(poly((0.26, 0.1), (0.9, 0.32), (0.26, 0.54)))),
    "flag_visited": (BLUE, pole(poly((0.26, 0.12), (0.9, 0.12), (0.66, 0.32), (0.9, 0.52), (0.26, 0.52)))),
    "flag_skip": (RED, pole(frame(0.26, 0.12, 0.86, 0.52, 0.09))),
    # the built-in dataset's categories, types, difficulties, attributes and route types (pedia.sql, user_data.sql)
    "village": ("#795548", minus(union(poly((0.5, 0.1), (0.92, 0.5), (0.08, 0.5)), rect(0.2, 0.48, 0.8, 0.9)),
                                 rect(0.42, 0.64, 0.58, 0.9))),
    "hut": ("#3F51B5", minus(poly((0.5, 0.08), (0.94, 0.9), (0.06, 0.9)), rect(0.42, 0.62, 0.58, 0.9))),
    "bed": ("#5C6BC0", union(rect(0.08, 0.54, 0.92, 0.72), rect(0.08, 0.28, 0.17, 0.88), rect(0.83, 0.54, 0.92, 0.88),
                             ellipse(0.33, 0.45, 0.13, 0.08))),
    "water": ("#0288D1", union(disc(0.5, 0.62, 0.27), poly((0.5, 0.06), (0.75, 0.52), (0.25, 0.52)))),
    "food": ("#009688", union(lambda x, y: y >= 0.42 and (x - 0.5) ** 2 + (y - 0.42) ** 2 <= 0.4 ** 2,
                              rect(0.36, 0.8, 0.64, 0.9), seg(0.62, 0.08, 0.42, 0.36, 0.07))),
    "camera": ("#FF9800", minus(union(rect(0.08, 0.3, 0.92, 0.82), rect(0.34, 0.18, 0.66, 0.3)),
                                disc(0.5, 0.56, 0.16))),
    "bus": ("#607D8B", union(minus(rect(0.14, 0.1, 0.86, 0.8), rect(0.22, 0.2, 0.78, 0.44)), disc(0.3, 0.82, 0.09),
                             disc(0.7, 0.82, 0.09))),
    "path": (RED, line(0.11, *[(0.5 + 0.26 * math.sin(i * math.pi / 6), 0.08 + i * 0.84 / 12) for i in range(13)])),
    "difficulty_easy": (GREEN, disc(0.5, 0.5, 0.36)),
    "difficulty_moderate": (BLUE, rect(0.18, 0.18, 0.82, 0.82)),
    "difficulty_hard": ("#212121", poly((0.5, 0.06), (0.94, 0.5), (0.5, 0.94), (0.06, 0.5))),
    "calendar": (GREY, union(frame(0.1, 0.2, 0.9, 0.9, 0.08), rect(0.1, 0.2, 0.9, 0.36), rect(0.28, 0.08, 0.36, 0.28),
                             rect(0.64, 0.08, 0.72, 0.28), rect(0.26, 0.48, 0.42, 0.62))),
    "tree": (GREEN, union(disc(0.5, 0.36, 0.28), rect(0.44, 0.56, 0.56, 0.92))),
    "walk": (GREY, figure(0)),
    "hike": (GREY, union(figure(-0.08), rect(0.24, 0.3, 0.34, 0.54), seg(0.78, 0.3, 0.86, 0.92, 0.06))),
}

SIZE, SUB = 48, 4
os.makedirs(sys.argv[1], exist_ok=True)
for name, (colour, shape) in ICONS.items():
    r, g, b = (int(colour[i:i + 2], 16) for i in (1, 3, 5))
    rows = []
    for py in range(SIZE):
        row = []
        for px in range(SIZE):
            hits = sum(shape((px + (i + 0.5) / SUB) / SIZE, (py + (j + 0.5) / SUB) / SIZE)
                       for i in range(SUB) for j in range(SUB))
            row += [r, g, b, round(255 * hits / SUB ** 2)]
        rows.append(row)
    with open(os.path.join(sys.argv[1], name + ".png"), "wb") as f:
        f.write(png(SIZE, rows))
