#!/usr/bin/env python3
"""Writes the 36 game levels lvl1.phy .. lvl36.phy (240x320 screen) into
src/main/resources, in the .phy format that World.read parses.
Usage: make_levels.py          write the files
       make_levels.py --check  check what a level needs and that the files are what the table gives

The table below uses screen coordinates: x 0..240 left to right, y 0..320 top to
bottom. The file holds world coordinates (y - 320, so the bottom edge is y=0 and
gravity +y pulls down), in 20.12 fixed point."""
import math, os, struct, sys

W, H = 240, 320
OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')
VERSION, GRAVITY = 0x0700, 200 << 12         # version > 1536: body texts present
ONE = 1 << 24                                # inverse mass 1 (8.24)
PI = int(math.pi * ONE)                      # rotation 180 degrees (8.24 radians)

# body flags: 1 dynamic, 2 may rotate, 4 no collision, 8 sensor
# shape: (radius or (w, h) box, inverse mass, text); body flags per kind
SHAPES = {'bone': (15, ONE, 'static:bone.png'), 'dog': (30, 0, 'dog'), 'anchor': (2, 0, ''),
          'star': (10, ONE, 'static:star.png'), 'bubble': (20, ONE, 'bubble'),
          'blower': (15, 0, 'static:blower.png')}
FLAGS = {'bone': 1, 'dog': 8, 'anchor': 4, 'star': 9, 'bubble': 8, 'blower': 4, 'spike': 0}


def arc(a, b, t):
    """Point on the swing of bone b around anchor a: t=0 start, 0.5 lowest, 1 far end."""
    l, th = math.hypot(b[0] - a[0], b[1] - a[1]), math.atan2(b[0] - a[0], b[1] - a[1]) * (1 - 2 * t)
    return (round(a[0] + l * math.sin(th)), round(a[1] + l * math.cos(th)))


def L(bone, dog, ropes, stars, bubbles=(), blowers=(), spikes=(), how=''):
    """ropes: anchors (x, y) or (x, y, slack px); blowers: (x, y, 'L'|'R' = push direction);
    spikes: (x, y, w, h) boxes; how: the intended solution (numbers are the controls)."""
    return dict(bone=bone, dog=dog, ropes=ropes, stars=stars, bubbles=bubbles, blowers=blowers,
                spikes=spikes, how=how)


A3, B3 = (120, 40), (185, 95)
B4, B5, B7, B8 = (180, 40), (70, 40), (120, 30), (160, 30)
LEVELS = [
    # package 1 (Breakfast): ropes only
    L((120, 100), (120, 280), [(120, 30)], [(120, 150), (120, 185), (120, 220)], how='cut 1'),
    L((120, 90), (120, 280), [(50, 30), (190, 30)], [(120, 140), (120, 180), (120, 220)], how='cut 1 and 2'),
    L(B3, (185, 280), [A3], [arc(A3, B3, .5), arc(A3, B3, .8), (185, 190)],
      how='let it swing out and back, cut 1 over the dog'),
    L((120, 110), (120, 280), [(60, 40), B4], [arc(B4, (120, 110), .5), arc(B4, (120, 110), .75), (120, 190)],
      how='cut 1, it swings out and back, cut 2'),
    L((120, 120), (30, 280), [B5, (190, 50)], [arc(B5, (120, 120), .5), arc(B5, (120, 120), .8), (22, 200)],
      how='cut 2, cut 1 at the far left end of the swing'),
    L((120, 120), (120, 280), [(60, 50), (120, 40), (180, 50)],
      [arc((180, 50), (120, 120), .5), arc((180, 50), (120, 120), .25), (120, 200)],
      how='cut 2, cut 1, it swings out and back, cut 3'),
    L((190, 130), (50, 280), [(190, 50), B7], [arc(B7, (190, 130), .5), arc(B7, (190, 130), .75), (50, 200)],
      how='cut 1, cut 2 at the far left end'),
    L((120, 130), (120, 280), [(30, 80), (80, 30), B8, (210, 80)],
      [arc(B8, (120, 130), .5), (120, 180), (120, 220)], how='cut 1, 2, 4, it swings out and back, cut 3'),
    L((50, 130), (190, 280), [(50, 50), B7, (200, 110)], [arc(B7, (50, 130), .5), arc(B7, (50, 130), .25), (190, 205)],
      how='cut 1, 3, cut 2 at the far right end'),
    L((30, 90), (210, 280), [(120, 30), (55, 45)], [arc(B7, (30, 90), t) for t in (.3, .5, .7)],
      how='cut 2, cut 1 at the far right end'),
    L((120, 150), (180, 280), [(30, 70), (90, 40), (150, 40), (210, 70)],
      [arc((150, 40), (120, 150), .5), (180, 190), (180, 228)], how='cut 1, 2, 4, cut 3 at the far right end'),
    L((120, 140), (120, 280), [(30, 100), (60, 40), (120, 30), (180, 40), (210, 100)],
      [arc((60, 40), (120, 140), .5), arc((60, 40), (120, 140), .75), (120, 210)],
      how='cut 1, 3, 5, 4, it swings out and back, cut 2'),
    # package 2 (Lunch): bubbles, blowers, first spikes
    L((120, 170), (120, 45), [(40, 120), (200, 120)], [(120, 200), (120, 135), (120, 105)],
      bubbles=[(120, 225)], how='cut 1 and 2: the bubble lifts the bone to the dog'),
    L((180, 150), (60, 45), [(120, 90)], [arc((120, 90), (180, 150), t) for t in (.3, .5)] + [(60, 112)],
      bubbles=[(60, 200)], how='cut 1 at the far left end, the bubble lifts the bone'),
    L((120, 130), (175, 280), [(120, 40)], [(150, 125), (175, 175), (175, 222)], blowers=[(25, 130, 'R')],
      how='blow 1 once, cut 2 at the far right end'),
    L((50, 120), (190, 280), [(50, 60)], [(120, 140), (190, 150), (190, 200)], bubbles=[(50, 165)],
      blowers=[(25, 240, 'R')], how='cut 2, blow 1, tap the bubble over the dog'),
    L((60, 190), (120, 288), [(120, 150)], [arc((120, 150), (60, 190), .3), (120, 85), (120, 185)],
      bubbles=[(120, 236)], how='it swings into the bubble and floats above the anchor; cut 1, tap the bubble'),
    L((120, 100), (200, 280), [(80, 40), (160, 40)], [arc((160, 40), (120, 100), .5), arc((160, 40), (120, 100), .8),
      (200, 185)], spikes=[(120, 200, 60, 12)], how='cut 1, cut 2 at the far right end (not over the spikes)'),
    L((190, 120), (50, 280), [(150, 60), (220, 70)], [(120, 140), (50, 150), (50, 205)], bubbles=[(190, 165)],
      blowers=[(215, 240, 'L')], how='cut 2 and 3, blow 1, tap the bubble over the dog'),
    L((120, 140), (60, 280), [(120, 60)], [(90, 135), (60, 190), (180, 120)],
      blowers=[(25, 140, 'R'), (215, 140, 'L')], how='blow 1 once, cut 3 at the far left end'),
    L((120, 150), (120, 45), [(120, 70), (60, 80), (180, 80)], [(120, 210), (120, 120), (90, 100)],
      bubbles=[(120, 205)], blowers=[(25, 260, 'R'), (215, 260, 'L')],
      how='cut 3, then 4 and 5, steer the bubble with 2/1 past the star into the dog'),
    L((60, 110), (190, 280), [(60, 50)], [(120, 140), (190, 160), (190, 215)], bubbles=[(60, 155)],
      blowers=[(25, 250, 'R')], spikes=[(110, 250, 60, 12)], how='cut 2, blow 1, tap over the dog (past the spikes)'),
    L((120, 200), (120, 40), [(60, 150), (180, 150)], [(75, 185), (75, 120), (100, 80)], bubbles=[(120, 245)],
      blowers=[(25, 290, 'R'), (215, 290, 'L')], spikes=[(120, 140, 40, 12)],
      how='cut 3 and 4, blow 2 then 1 to rise left of the spikes, on into the dog'),
    L((40, 100), (200, 45), [(120, 40), (45, 50)], [arc((120, 40), (40, 100), .5), arc((120, 40), (40, 100), .75),
      (200, 105)], bubbles=[(200, 150)], spikes=[(120, 220, 60, 12)],
      how='cut 2, cut 1 at the far right end, the bubble lifts the bone to the dog'),
    # package 3 (Dinner): everything together, more ropes, tighter spikes
    L((120, 110), (40, 280), [(70, 40), (170, 40), (120, 20, 60)], [arc((70, 40), (120, 110), .5), (30, 150), (35, 210)],
      spikes=[(120, 240, 90, 12)], how='cut 2, 3, cut 1 at the far left end'),
    L((180, 120), (160, 45), [(180, 60), (120, 60)], [(150, 140), (90, 140), (60, 118)], bubbles=[(60, 170)],
      blowers=[(25, 250, 'R')], spikes=[(110, 100, 40, 10)],
      how='cut 2, cut 3 at the far left end into the bubble, blow 1, pass the spikes to the dog'),
    L((120, 130), (120, 280), [(40, 60), (80, 40), (160, 40), (200, 60)],
      [arc((160, 40), (120, 130), .5), (200, 110), (120, 200)], spikes=[(40, 220, 60, 12), (200, 220, 60, 12)],
      how='cut 1, 2, 4, it swings out and back, cut 3'),
    L((200, 230), (200, 45), [(200, 170)], [(150, 185), (150, 115), (175, 75)], bubbles=[(200, 270)],
      blowers=[(25, 290, 'R'), (215, 290, 'L')], spikes=[(200, 140, 40, 10)],
      how='cut 3, blow 2 then 1 to rise left of the spikes, blow 1 again into the dog'),
    L((60, 90), (180, 280), [(60, 40), (120, 30), (30, 130, 20)], [(120, 135), (180, 150), (180, 210)],
      spikes=[(90, 250, 100, 12)], how='cut 3, 1, cut 2 at the far right end'),
    L((120, 110), (60, 45), [(60, 60), (180, 60), (60, 300)], [(120, 140), (90, 103), (65, 101)],
      bubbles=[(120, 160)], how='cut 1 and 2, the bubble swings up round the bottom rope, cut 3'),
    L((120, 100), (180, 280), [(60, 40), (120, 40), (180, 40), (90, 20), (150, 20)],
      [arc((150, 20), (120, 100), .5), (180, 160), (180, 215)], spikes=[(110, 260, 80, 12)],
      how='cut 1, 2, 3, then 4, cut 5 at the far right end'),
    L((40, 200), (200, 280), [(40, 150)], [(40, 120), (120, 80), (200, 160)], bubbles=[(40, 240)],
      blowers=[(25, 280, 'R'), (215, 280, 'L')], spikes=[(120, 200, 80, 12)],
      how='cut 3, blow 1 as it rises, tap the bubble over the dog (2 slows it)'),
    L((120, 150), (35, 280), [(70, 50), (120, 40), (180, 50), (200, 150, 30)],
      [arc((70, 50), (120, 150), .5), arc((70, 50), (120, 150), .8), (25, 215)],
      spikes=[(130, 250, 100, 12), (210, 200, 40, 12)], how='cut 4, 2, 3, cut 1 at the far left end'),
    L((60, 140), (200, 280), [(60, 90)], [(60, 110), (130, 90), (200, 170)], bubbles=[(60, 185)],
      blowers=[(25, 290, 'R')], spikes=[(120, 30, 200, 10), (110, 300, 100, 12)],
      how='cut 2, blow 1 early, tap the bubble over the dog before the ceiling spikes'),
    L((180, 100), (40, 280), [(180, 40), (120, 30), (200, 150, 40)], [arc((120, 30), (180, 100), .5), (35, 62), (35, 200)],
      blowers=[(215, 200, 'L')], spikes=[(120, 260, 80, 12), (200, 260, 60, 12)],
      how='cut 4, 2, blow 1 as it swings left through the bottom, cut 3 at the far left end'),
    L((120, 120), (120, 45), [(40, 80), (80, 50), (160, 50), (200, 80), (120, 250, 20)],
      [(120, 150), (110, 95), (80, 140)], bubbles=[(120, 170)], blowers=[(25, 290, 'R'), (215, 290, 'L')],
      spikes=[(50, 110, 40, 10), (190, 110, 40, 10)],
      how='cut 3-6, steer with 2/1 to the left star and back, cut 7, it rises to the dog'),
]


def shape_rec(r, inv_mass, text):
    if isinstance(r, tuple):                 # box w x h, convex, 4 edges
        w, h = r[0] << 11, r[1] << 11
        pts, edges, radius = [(-w, -h), (w, -h), (w, h), (-w, h)], [0, 1, 1, 2, 2, 3, 3, 0], 0
    else:
        pts, edges, radius = [(0, 0)], [], r << 12
    b = struct.pack('>bb', 0, len(pts)) + b''.join(struct.pack('>ii', *p) for p in pts)
    b += struct.pack('>iiib', radius, inv_mass, 0, len(edges)) + bytes(e & 255 for e in edges)
    return b + utf(text)


def utf(s):
    d = s.encode('utf-8')                    # ASCII only: modified UTF-8 is the same
    return struct.pack('>H', len(d)) + d


def build(lv):
    shapes, bodies, joints = [], [], []

    def body(kind, x, y, rot=0, shape=None):
        shape = shape or SHAPES[kind]
        if shape not in shapes:
            shapes.append(shape)
        bodies.append((x << 12, (y - H) << 12, rot, shapes.index(shape), FLAGS[kind]))
        return len(bodies) - 1

    bone = body('bone', *lv['bone'])
    body('dog', *lv['dog'])
    for s in lv['stars']:
        body('star', *s)
    for s in lv['bubbles']:
        body('bubble', *s)
    for x, y, d in lv['blowers']:            # rotation > 10 degrees pushes +x
        body('blower', x, y, PI if d == 'R' else 0)
    for x, y, w, h in lv['spikes']:
        body('spike', x, y, 0, ((w, h), 0, 'static:spike.png'))
    for r in lv['ropes']:
        x, y, slack = (r + (0,))[:3]
        length = round(math.hypot(x - lv['bone'][0], y - lv['bone'][1])) + slack
        joints.append((body('anchor', x, y), bone, length))
    out = struct.pack('>hiih', VERSION, 0, GRAVITY, len(shapes)) + b''.join(shape_rec(*s) for s in shapes)
    out += struct.pack('>h', len(bodies))
    for x, y, rot, si, fl in bodies:
        out += struct.pack('>iiiiiibbh', x, y, 0, 0, rot, 0, si, fl, 0) + utf('')
    out += struct.pack('>h', len(joints))
    for a, b, length in joints:
        out += struct.pack('>bhhiiiii', 0, a, b, 0, 0, 0, 0, length)
    return out


def check(lv):
    """What a level needs beyond what build() gives every level."""
    bone, bad = lv['bone'], []
    dist = lambda p: math.hypot(p[0] - bone[0], p[1] - bone[1])
    anchors, blowers = [r[:2] for r in lv['ropes']], [b[:2] for b in lv['blowers']]
    if any(dist(a) < 20 for a in anchors):
        bad.append('anchor less than 20 px from the bone')
    if len(anchors) + len(blowers) > 9:
        bad.append('more than 9 controls')
    things = [bone, lv['dog']] + list(lv['stars']) + list(lv['bubbles']) + anchors + blowers + [s[:2] for s in lv['spikes']]
    bad += ['outside the screen: %d,%d' % p for p in things if not (0 <= p[0] <= W and 0 <= p[1] <= H)]
    touching = [s for s in lv['stars'] if dist(s) <= 25] + [b for b in lv['bubbles'] if dist(b) <= 35] + \
        [d for d in [lv['dog']] if dist(d) <= 45]
    bad += ['touches the bone at the start: %d,%d' % p for p in touching]
    bad += ['control in the pause-button corner: %d,%d' % p for p in anchors + blowers
            if p[1] < 45 and not 45 <= p[0] <= W - 45]
    return bad


if __name__ == '__main__':
    assert len(LEVELS) == 36
    for n, lv in enumerate(LEVELS, 1):
        path = os.path.join(OUT, 'lvl%d.phy' % n)
        if '--check' in sys.argv:
            bad = check(lv) + ([] if open(path, 'rb').read() == build(lv) else ['the file is not what the table gives'])
            counts = ' '.join('%s %d' % (k, len(lv[k])) for k in ('stars', 'ropes', 'bubbles', 'blowers', 'spikes'))
            print('lvl%-2d %s  %s' % (n, counts, lv['how']))
            for b in bad:
                print('   ERROR', b)
        else:
            with open(path, 'wb') as f:
                f.write(build(lv))
    if '--check' not in sys.argv:
        print('wrote 36 levels to', os.path.normpath(OUT))
