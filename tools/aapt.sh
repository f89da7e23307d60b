#!/bin/sh
# Compile app + unpacked-AAR resources with Debian's aapt 1.
# Usage: aapt.sh <basedir> <app-package> <extra-packages, colon-separated>
set -e
B=$1; APP=$2; EXTRA=$3
T=$B/target
FW=/usr/share/android-framework-res/framework-res.apk
# aapt 1 refuses non-ASCII asset folder names, and Robolectric (binary resources) reads assets
# only from the package: they are added with jar after aapt, at the end.
# unpack each AAR into its own folder (maven-dependency-plugin has no 'aar' unarchiver)
rm -rf "$T/aars"
for f in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$f" .aar)"
  mkdir -p "$d" && (cd "$d" && jar xf "$f")
done
# aapt 1 rejects a format on a reference to an android: attr inside declare-styleable
# ("Attribute android:alpha has already been defined", constraintlayout 2.x): drop it.
find "$T/aars" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
  -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
RES="-S $B/src/main/res -S $B/stubs/res"
PKGS=$EXTRA
for d in "$T"/aars/*/; do
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && [ "$p" != "$APP" ] && PKGS="$PKGS:$p"
  fi
done
PKGS=$(echo "$PKGS" | tr ':' '\n' | sort -u | paste -sd: -)
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" $RES \
  --extra-packages "$PKGS" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
jar -u -M -f "$T/resources.ap_" -C "$B/src/main" assets
