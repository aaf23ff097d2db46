#!/usr/bin/env python3
"""Unpacks each AAR: classes.jar and libs/*.jar into one class folder; res/, AndroidManifest.xml
and R.txt into a folder of its own for the resource link.

usage: unpack_aars.py AAR_DIR OUT_DIR CLASSES_DIR
"""
import io, os, re, sys, zipfile

aar_dir, out_dir, classes_dir = sys.argv[1:4]
for name in sorted(os.listdir(aar_dir)):
    if not name.endswith('.aar'):
        continue
    dest = os.path.join(out_dir, name[:-4])
    with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
        for entry in aar.namelist():
            if entry.startswith('res/') or entry in ('AndroidManifest.xml', 'R.txt'):
                aar.extract(entry, dest)
            elif entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                    for cls in jar.namelist():
                        # META-INF keeps the .kotlin_module files that Kotlin needs to see top-level functions
                        if not cls.endswith('/') and cls != 'module-info.class' \
                                and not re.match(r'META-INF/(MANIFEST\.MF|.*\.(SF|RSA|DSA))$', cls):
                            jar.extract(cls, classes_dir)
