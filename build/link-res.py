#!/usr/bin/env python3
"""Links the app's resources with those of each unpacked AAR through Debian's aapt.

  build/link-res.py <target dir>

Unpacks each AAR of target/aar-files into target/aar/ (classes.jar, AndroidManifest.xml, res/), rewrites each library's
res for aapt 1 into target/aar-res/<name>/, then writes R.java for the app and every library
package into target/generated-sources/r and the linked resources into target/resources.ap_.
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
target = os.path.abspath(sys.argv[1])
base = os.path.dirname(target)
aars, packages, res_dirs = os.path.join(target, 'aar'), [], []

for f in sorted(os.listdir(os.path.join(target, 'aar-files'))):
    out = os.path.join(aars, f[:-len('.aar')])
    if not os.path.isdir(out):
        zipfile.ZipFile(os.path.join(target, 'aar-files', f)).extractall(out)

def rewrite_values(text):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    def android_attr(m):
        tag = m.group(0)
        return re.sub(r'\s+format="[^"]*"', '', tag) if 'name="android:' in tag else tag
    def styleable(m):
        return re.sub(r'<attr\b[^>]*>', android_attr, m.group(0))
    return re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)

for name in sorted(os.listdir(aars)):
    lib = os.path.join(aars, name)
    manifest = os.path.join(lib, 'AndroidManifest.xml')
    if name.startswith('test.') or not os.path.isfile(manifest):
        continue
    packages.append(re.search(r'package="([^"]+)"', open(manifest).read()).group(1))
    res = os.path.join(lib, 'res')
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    out = os.path.join(target, 'aar-res', name)
    shutil.rmtree(out, ignore_errors=True)
    ids = set()
    for d, _, files in os.walk(res):
        for f in files:
            src, dst = os.path.join(d, f), os.path.join(out, os.path.relpath(os.path.join(d, f), res))
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            if not f.endswith('.xml'):
                shutil.copyfile(src, dst)
                continue
            text = open(src, encoding='utf-8').read()
            if os.path.basename(d).startswith('values'):
                text = rewrite_values(text)
            else:
                ids.update(re.findall(r'@\+id/([\w.]+)', text))
            open(dst, 'w', encoding='utf-8').write(text)
    if ids:
        os.makedirs(os.path.join(out, 'values'), exist_ok=True)
        with open(os.path.join(out, 'values', 'aapt-ids.xml'), 'w') as f:
            f.write('<resources>\n%s</resources>\n' % ''.join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    res_dirs.append(out)

gen = os.path.join(target, 'generated-sources', 'r')
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(base, 'src/main/AndroidManifest.xml'),
       '-S', os.path.join(base, 'src/main/res')]
for d in res_dirs:
    cmd += ['-S', d]
assets = os.path.join(base, 'src/main/assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
cmd += ['-I', FRAMEWORK, '--extra-packages', ':'.join(packages), '-J', gen, '-F', os.path.join(target, 'resources.ap_')]
sys.exit(subprocess.call(cmd))
