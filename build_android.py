#!/usr/bin/env python3
"""Build glue that Maven runs before compiling (there is no Android Gradle plugin here).

- unpacks each AAR that Maven copied to target/aars: its classes into target/classes, its res/ for aapt;
- makes the libraries' resources readable by Debian's aapt 1 (API 29);
- runs aapt once: R.java for the app, every library package and com.weightloos.days, and target/resources.ap_,
  the resources that Robolectric loads;
- maps the kotlin-android-extensions compiler plugin back to the unshaded compiler that kotlin-maven-plugin runs.
"""
import glob
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.abspath(__file__))
TARGET = os.path.join(BASE, "target")
FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
EXTRA_PACKAGES = ["com.weightloos.days"]


def unpack_aars():
    classes = os.path.join(TARGET, "classes")
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for name in sorted(os.listdir(os.path.join(TARGET, "aars"))):
        aar_dir = os.path.join(TARGET, "aar", name[:-4])
        if not os.path.isdir(aar_dir):
            with zipfile.ZipFile(os.path.join(TARGET, "aars", name)) as aar:
                aar.extractall(aar_dir)
            fix_resources(os.path.join(aar_dir, "res"))
        for jar in [os.path.join(aar_dir, "classes.jar")] + sorted(glob.glob(os.path.join(aar_dir, "libs", "*.jar"))):
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as classes_jar:
                    classes_jar.extractall(classes, [n for n in classes_jar.namelist() if n.endswith((".class", ".kotlin_module"))])
        r_txt = os.path.join(aar_dir, "R.txt")
        if os.path.isdir(os.path.join(aar_dir, "res")):
            res_dirs.append(os.path.join(aar_dir, "res"))
        if os.path.isfile(r_txt) and os.path.getsize(r_txt) > 0:
            manifest = open(os.path.join(aar_dir, "AndroidManifest.xml"), encoding="utf-8").read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    return res_dirs, packages


def fix_resources(res):
    """Text fixes that let aapt 1 compile a library's resources."""
    if not os.path.isdir(res):
        return
    for folder in os.listdir(res):
        version = re.search(r"-v(\d+)", folder)
        if version and int(version.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, folder))
            continue
        for file in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, file)
            if not file.endswith(".xml"):
                continue
            text = original = open(path, encoding="utf-8").read()
            if folder.startswith("values"):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr format="[^"]*" (name="android:)', r"<attr \1", text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                              r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
            elif folder.startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            if text != original:
                open(path, "w", encoding="utf-8").write(text)


def run_aapt(res_dirs, packages):
    gen = os.path.join(TARGET, "generated-sources", "r")
    os.makedirs(gen, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-S", os.path.join(BASE, "src/main/res")]
    for res in res_dirs:
        command += ["-S", res]
    command += ["--extra-packages", ":".join(packages + EXTRA_PACKAGES),
                "-M", os.path.join(BASE, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK_RES,
                "-J", gen, "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(command, check=True)


def remap_class(data, old, new):
    """Rewrites the class file's UTF-8 constants, replacing old with new."""
    out = bytearray(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    pos, index = 10, 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            for o, n in zip(old, new):
                text = text.replace(o, n)
            out += bytes([1]) + struct.pack(">H", len(text)) + text
            pos += 3 + length
        else:
            out += data[pos:pos + 1 + sizes[tag]]
            pos += 1 + sizes[tag]
        index += 2 if tag in (5, 6) else 1
    return bytes(out + data[pos:])


def remap_kotlin_android_extensions():
    source = os.path.join(TARGET, "plugins", "kotlin-android-extensions-shaded.jar")
    target = os.path.join(TARGET, "plugins", "kotlin-android-extensions.jar")
    if os.path.isfile(target) and os.path.getmtime(target) >= os.path.getmtime(source):
        return
    old = [b"org/jetbrains/kotlin/com/intellij/", b"org.jetbrains.kotlin.com.intellij."]
    new = [b"com/intellij/", b"com.intellij."]
    with zipfile.ZipFile(source) as jar_in, zipfile.ZipFile(target, "w", zipfile.ZIP_DEFLATED) as jar_out:
        for item in jar_in.infolist():
            data = jar_in.read(item.filename)
            if item.filename.endswith(".class"):
                data = remap_class(data, old, new)
            jar_out.writestr(item.filename, data)


if __name__ == "__main__":
    if sys.argv[1:] == ["prepare"]:
        run_aapt(*unpack_aars())
        remap_kotlin_android_extensions()
