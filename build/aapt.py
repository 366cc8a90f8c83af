#!/usr/bin/env python3
"""Build step (run by the pom in generate-sources): puts the AARs' classes on the class path, makes their res
readable by Debian's aapt (v1), and runs aapt to write com.ro.settings.R, one R per library package, and the
resource apk that Robolectric loads (target/settings.ap_)."""
import glob, os, re, shutil, subprocess, sys, zipfile

base = sys.argv[1]
target = os.path.join(base, "target")
aars = sorted(glob.glob(os.path.join(target, "aars", "*.aar")))
classes = os.path.join(target, "classes")
libres = os.path.join(target, "aar-res")
gen = os.path.join(target, "generated-sources", "r")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def fix_values(text):
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<attr [^>]*name=\"android:[^>]*>",
                  lambda m: re.sub(r"\s+format=\"[^\"]*\"", "", m.group(0)), text)
    text = re.sub(r"<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def prepare(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(libres, name)
    stamp = os.path.join(out, ".done")
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        return out
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    macros = {}
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                jar = os.path.join(out, os.path.basename(entry))
                with open(jar, "wb") as f:
                    f.write(z.read(entry))
                with zipfile.ZipFile(jar) as j:
                    for c in j.namelist():
                        if not c.startswith("META-INF/") or c.startswith("META-INF/services/"):
                            j.extract(c, classes)
            elif entry == "AndroidManifest.xml":
                z.extract(entry, out)
            elif entry.startswith("res/") and not entry.endswith("/"):
                folder = entry.split("/")[1]
                if re.search(r"-v3\d|-v4\d", folder):
                    continue
                data = z.read(entry)
                if entry.endswith(".xml"):
                    for m in re.finditer(r"<macro name=\"([^\"]+)\">([^<]*)</macro>", data.decode("utf-8")):
                        macros[m.group(1)] = m.group(2).strip()
                path = os.path.join(out, entry)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, "wb") as f:
                    f.write(data)
    for path in glob.glob(os.path.join(out, "res", "**", "*.xml"), recursive=True):
        with open(path, encoding="utf-8") as f:
            data = f.read()
        data = re.sub(r"\s*<macro name=\"[^\"]+\">[^<]*</macro>", "", data)
        for _ in range(5):
            data = re.sub(r"@macro/([A-Za-z0-9_]+)", lambda m: macros[m.group(1)], data)
        data = data.replace("android:lStar", "android_lStar")
        if "/values" in path:
            data = fix_values(data)
        else:
            data = data.replace('="@id/', '="@+id/')
        with open(path, "w", encoding="utf-8") as f:
            f.write(data)
    open(stamp, "w").close()
    return out


def package_of(folder):
    manifest = os.path.join(folder, "AndroidManifest.xml")
    if not os.path.exists(manifest):
        return None
    m = re.search(r"package=\"([^\"]+)\"", open(manifest, encoding="utf-8").read())
    return m.group(1) if m else None


def main():
    os.makedirs(classes, exist_ok=True)
    folders = [prepare(a) for a in aars]
    lstar = os.path.join(libres, "lstar", "res", "values")
    os.makedirs(lstar, exist_ok=True)
    with open(os.path.join(lstar, "attrs.xml"), "w") as f:
        f.write('<resources><attr name="android_lStar" format="float"/></resources>\n')
    res_dirs = [os.path.join(base, "src", "main", "res")]
    res_dirs += [os.path.join(d, "res") for d in folders if os.path.isdir(os.path.join(d, "res"))]
    res_dirs.append(os.path.dirname(lstar))
    os.makedirs(gen, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"), "-I", FRAMEWORK,
           "-J", gen, "-F", os.path.join(target, "settings.ap_")]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    for d in res_dirs:
        cmd += ["-S", d]
    subprocess.run(cmd, check=True)
    rfile = os.path.join(gen, "com", "ro", "settings", "R.java")
    with open(rfile, encoding="utf-8") as f:
        r = f.read().replace("public static final class", "public static class")
    with open(rfile, "w", encoding="utf-8") as f:
        f.write(r)
    types = re.findall(r"public static class (\w+) \{", r)
    for pkg in sorted({package_of(d) for d in folders} - {None, "com.ro.settings"}):
        path = os.path.join(gen, *pkg.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        body = "".join(f"    public static final class {t} extends com.ro.settings.R.{t} {{}}\n" for t in types)
        with open(path, "w", encoding="utf-8") as f:
            f.write(f"package {pkg};\n\npublic final class R {{\n{body}}}\n")


main()
