#!/usr/bin/env python3
"""Writes android-all's Context and ContextWrapper into target/classes without the hidden
`UserHandle getUser()` that android-all carries and the public SDK does not: the app's own
`User getUser()` (BaseActivity) compiles against the public API. At run time Robolectric loads its own
android-all, so these copies only serve javac.
usage: public-api.py ANDROID_ALL_JAR OUT_DIR"""
import struct, sys, zipfile, os

SIZES = {1: None, 3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def strip(data, name, descriptor):
    pos, count = 10, struct.unpack('>H', data[8:10])[0]
    utf8, i = {}, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            utf8[i] = data[pos + 3:pos + 3 + n].decode('utf-8', 'replace')
            pos += 3 + n
        else:
            pos += 1 + SIZES[tag]
        i += 2 if tag in (5, 6) else 1
    pos += 6
    pos += 2 + 2 * struct.unpack('>H', data[pos:pos + 2])[0]

    def members(pos):
        out, n = [], struct.unpack('>H', data[pos:pos + 2])[0]
        pos += 2
        for _ in range(n):
            start = pos
            nm, desc, attrs = struct.unpack('>HHH', data[pos + 2:pos + 8])
            pos += 8
            for _ in range(attrs):
                pos += 6 + struct.unpack('>I', data[pos + 2:pos + 6])[0]
            out.append((start, pos, utf8[nm], utf8[desc]))
        return out, pos

    _, pos = members(pos)
    methods_at = pos
    methods, end = members(pos)
    kept = [data[s:e] for s, e, nm, desc in methods if (nm, desc) != (name, descriptor)]
    return data[:methods_at] + struct.pack('>H', len(kept)) + b''.join(kept) + data[end:]


jar, out = sys.argv[1], sys.argv[2]
with zipfile.ZipFile(jar) as z:
    for cls in ('android/content/Context.class', 'android/content/ContextWrapper.class'):
        path = os.path.join(out, cls)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'wb') as f:
            f.write(strip(z.read(cls), 'getUser', '()Landroid/os/UserHandle;'))
