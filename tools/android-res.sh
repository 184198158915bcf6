#!/usr/bin/env bash
# Called by the pom (exec-maven-plugin, phase generate-sources).
# Usage: android-res.sh TARGET_DIR MANIFEST RES_DIRS(a:b) ASSETS_DIR R_PACKAGE [EXTRA_R_PACKAGES a:b:c]
# Needs: unzip, aapt (Debian package aapt), /usr/share/android-framework-res/framework-res.apk
set -euo pipefail
export LC_ALL=C                       # stable glob order => stable resource ids
target=$1 manifest=$2 resdirs=$3 assets=$4 rpkg=$5 extra=${6:-}
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
aar=$target/aar                       # maven-dependency-plugin copied the .aar files to aar/main and aar/test

# 1. unpack every AAR into its own folder
for f in "$aar"/main/*.aar "$aar"/test/*.aar; do
  [ -e "$f" ] || continue
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
done

# 2. AAR classes onto the class paths: main AARs -> target/classes, test-only AARs -> target/test-classes
mkdir -p "$target/classes" "$target/test-classes"
for j in "$aar"/main/*/classes.jar "$aar"/main/*/libs/*.jar; do if [ -e "$j" ]; then unzip -qo "$j" -d "$target/classes"; fi; done
for j in "$aar"/test/*/classes.jar "$aar"/test/*/libs/*.jar; do if [ -e "$j" ]; then unzip -qo "$j" -d "$target/test-classes"; fi; done
rm -f "$target/classes/META-INF/MANIFEST.MF" "$target/test-classes/META-INF/MANIFEST.MF"

# 3. AAR res is written for aapt2; make it readable by aapt 1 (Android 10) linked against API 29
patch() { # FIXED-STRING SED-EXPR DIR: sed only the files that contain FIXED-STRING
  local files; files=$(grep -rlF -- "$1" "$3" || true)
  if [ -n "$files" ]; then echo "$files" | xargs sed -i -E "$2"; fi
}
for d in "$aar"/main/*/res; do
  [ -d "$d" ] || continue
  patch '<id name=' 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$d"
  patch '"@id/' 's#"@id/#"@+id/#g' "$d"
  patch 'name="android:lStar"' 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' "$d"
done

# 4. aapt: the app's res first (wins), then every AAR's res as overlay; one R per package that has an R.txt
S=(); IFS=: read -ra own <<< "$resdirs"; for d in "${own[@]}"; do if [ -d "$d" ]; then S+=(-S "$d"); fi; done
for d in "$aar"/main/*/res; do if [ -d "$d" ]; then S+=(-S "$d"); fi; done
pkgs=$(for d in "$aar"/main/*/; do
         if [ -s "$d/R.txt" ]; then sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1; fi
       done | paste -sd: -)
if [ -n "$extra" ]; then pkgs="$extra${pkgs:+:$pkgs}"; fi
A=(); if [ -d "$assets" ]; then A=(-A "$assets"); fi
gen=$target/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen"

"$aapt" package -f -m --auto-add-overlay \
  -M "$manifest" "${S[@]}" "${A[@]}" -I "$framework" \
  --custom-package "$rpkg" ${pkgs:+--extra-packages "$pkgs"} \
  -J "$gen" -F "$target/app.ap_"
