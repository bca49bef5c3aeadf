#!/usr/bin/env bash
# Makes R for org.rennorex and every library package, and the resource APK (with the assets) that Robolectric reads.
set -euo pipefail
target=$1
framework=$2
gen="$target/generated-sources/aapt"
rm -rf "$gen"
mkdir -p "$gen" "$target/android"
res=(-S src/main/res)
packages=()
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(perl -ne 'if (/package="([^"]+)"/) { print $1; exit }' "$dir/AndroidManifest.xml")
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" -A src/main/assets \
  --custom-package org.rennorex --extra-packages "$extra" -J "$gen" -F "$target/android/resources.ap_"
