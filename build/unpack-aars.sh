#!/usr/bin/env bash
# Unpacks every AAR that copy-dependencies put in target/aar-files: its resources stay in target/aar/<group.artifact>/,
# its classes.jar and libs/*.jar go into target/classes (Maven puts no .aar on a class path). Library resources are
# written for AAPT2; the unpacked copies get the three AAPT1 spellings that Debian's aapt reads.
set -euo pipefail
target=$1
rm -rf "$target/aar"
mkdir -p "$target/aar" "$target/classes"
cd "$target/aar-files"
find . -name '*.aar' | sort | while read -r aar; do
  dir=$(dirname "${aar#./}")            # group/path/artifact/version
  artifact=$(basename "$(dirname "$dir")")
  group=$(dirname "$(dirname "$dir")" | tr / .)
  out="$target/aar/$group.$artifact"
  mkdir -p "$out"
  unzip -qo "$aar" -d "$out"
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
  done
  if [ -d "$out/res" ]; then
    find "$out/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
      's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
       s/(<declare-styleable\b.*?<\/declare-styleable>)/my $s=$1; $s=~s{(<attr name="android:[^"]*")\s+format="[^"]*"}{$1}g; $s=~s{<attr format="[^"]*"\s+(name="android:)}{<attr $1}g; $s/gse' {} +
    find "$out/res" \( -path '*/layout*' -o -path '*/menu*' -o -path '*/xml*' \) -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
  fi
done
