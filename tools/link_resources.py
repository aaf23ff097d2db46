#!/usr/bin/env python3
"""Links the app's resources with those of its AARs, as the Android build would.

usage: link_resources.py ROOT AAR_DIR TARGET_DIR

Writes TARGET_DIR/resources.apk (resources, assets and binary manifest, read by Robolectric) and the R classes
of every AAR package under TARGET_DIR/generated-sources/r. The app's own R.java (and the other R
classes) stay as committed: their ids are handed to aapt2 as stable ids and checked afterwards.
"""
import os, re, shutil, subprocess, sys, zipfile

root, aar_dir, target = sys.argv[1:4]
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.ixlerio.hdylight'  # R's package; the manifest's package is the application id
MANIFEST = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
APP_ID = re.search(r'package="([^"]+)"', open(MANIFEST, encoding='utf-8').read()).group(1)
work = os.path.join(target, 'res-link')
gen = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(work, ignore_errors=True)
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(work)
os.makedirs(gen)


def run(*args):
    subprocess.run(args, check=True)


# androidx.core's values need android:attr/lStar (API 31), which the API-29 framework lacks.
lstar = os.path.join(work, 'lstar')
os.makedirs(os.path.join(lstar, 'res', 'values'))
with open(os.path.join(lstar, 'res', 'values', 'values.xml'), 'w') as f:
    f.write('<resources><attr name="lStar" format="float"/>'
            '<public type="attr" name="lStar" id="0x01010647"/></resources>\n')
with open(os.path.join(lstar, 'AndroidManifest.xml'), 'w') as f:
    f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
run('aapt2', 'compile', '--dir', os.path.join(lstar, 'res'), '-o', os.path.join(work, 'lstar.zip'))
run('aapt2', 'link', '-x', '-I', FRAMEWORK, '--manifest', os.path.join(lstar, 'AndroidManifest.xml'),
    os.path.join(work, 'lstar.zip'), '-o', os.path.join(work, 'lstar.apk'))

# Compiled resources of each AAR, then the app's.
compiled, packages = [], []
for name in sorted(os.listdir(aar_dir)):
    lib = os.path.join(aar_dir, name)
    manifest = os.path.join(lib, 'AndroidManifest.xml')
    if os.path.exists(manifest):
        package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
        if package not in packages:
            packages.append(package)
    if os.path.isdir(os.path.join(lib, 'res')) and os.listdir(os.path.join(lib, 'res')):
        out = os.path.join(work, name + '.zip')
        run('aapt2', 'compile', '--dir', os.path.join(lib, 'res'), '-o', out)
        compiled.append(out)
app_res = os.path.join(work, 'app.zip')
run('aapt2', 'compile', '--dir', os.path.join(root, 'src', 'main', 'res'), '-o', app_res)
compiled.append(app_res)

# Stable ids from the committed R.java: R field Theme_Light is style Theme.Light.
committed = {}
kind = None
for line in open(os.path.join(root, 'src', 'main', 'java', *APP_PACKAGE.split('.'), 'R.java'), encoding='utf-8'):
    m = re.search(r'static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.search(r'public static int (\w+) = (0x[0-9a-fA-F]+);', line)
    if m:
        committed[(kind, m.group(1))] = int(m.group(2), 16)
stable = os.path.join(work, 'stable-ids.txt')
with open(stable, 'w') as f:
    for (kind, field), rid in committed.items():
        name = field.replace('_', '.') if kind == 'style' else field
        f.write('%s:%s/%s = 0x%08x\n' % (APP_ID, kind, name, rid))

args = ['aapt2', 'link', '-I', FRAMEWORK, '-I', os.path.join(work, 'lstar.apk'),
        '--manifest', MANIFEST, '--custom-package', APP_PACKAGE,
        '--auto-add-overlay', '--stable-ids', stable, '--java', gen,
        '--extra-packages', ':'.join(p for p in packages if p != APP_PACKAGE),
        '-o', os.path.join(target, 'resources.apk')]
for c in compiled:
    args += ['-R', c]
if os.path.isdir(os.path.join(root, 'src', 'main', 'assets')):
    args += ['-A', os.path.join(root, 'src', 'main', 'assets')]
run(*args)

# aapt2 writes the UTF-8 names of the assets (four songs have CJK names) without the zip's UTF-8 name flag,
# so they are not found under their names: rewrite the apk, which sets the flag on each such entry.
apk = os.path.join(target, 'resources.apk')
with zipfile.ZipFile(apk, metadata_encoding='utf-8') as src, zipfile.ZipFile(apk + '.tmp', 'w') as out:
    for info in src.infolist():
        out.writestr(info, src.read(info))
os.replace(apk + '.tmp', apk)

# The committed R classes stay: drop the generated copies and check that every committed id was kept.
generated_app_r = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
linked = {}
kind = None
for line in open(generated_app_r, encoding='utf-8'):
    m = re.search(r'static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.search(r'public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
    if m:
        linked[(kind, m.group(1))] = int(m.group(2), 16)
missing = ['R.%s.%s' % k for k, v in committed.items() if linked.get(k) != v]
if missing:
    sys.exit('resource ids of the committed R.java not linked as committed: ' + ', '.join(missing))
for dirpath, _, files in os.walk(os.path.join(root, 'src', 'main', 'java')):
    if 'R.java' in files:
        rel = os.path.relpath(os.path.join(dirpath, 'R.java'), os.path.join(root, 'src', 'main', 'java'))
        if os.path.exists(os.path.join(gen, rel)):
            os.remove(os.path.join(gen, rel))
