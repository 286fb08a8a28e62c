#!/usr/bin/env bash
# Resources for the Maven build: unpacks the AARs that Maven copied to target/aar-files, puts their
# classes into target/classes, and runs Debian's aapt 1 over the app's res/ and theirs. aapt writes R
# for the app's package, for every other package the code imports R from (same ids) and for each
# library, plus target/resources.ap_ that Robolectric loads.
# Usage: aapt-resources.sh <project dir> <build dir> <extra R packages, colon-separated>
set -euo pipefail
base=$1; target=$2; extra=${3:-}
framework=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  sudo_cmd=""; [ "$(id -u)" = 0 ] || sudo_cmd=sudo
  $sudo_cmd apt-get update -qq && $sudo_cmd apt-get install -y -qq aapt android-framework-res >/dev/null
fi

aars="$target/aars"
stamp="$target/aar-files.list"
ls "$target/aar-files" | sort > "$stamp.new"
if ! cmp -s "$stamp.new" "$stamp"; then
  # The set of libraries changed: start from empty folders so no stale classes or resources stay.
  rm -rf "$aars" "$target/classes"
fi
mv "$stamp.new" "$stamp"
mkdir -p "$aars" "$target/classes"

packages="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)"
[ -n "$extra" ] && packages="$packages:$extra"
res_args=(-S "$base/src/main/res")
for dir in "$base"/stubs/res; do [ -d "$dir" ] && res_args+=(-S "$dir"); done
asset_args=()
[ -d "$base/src/main/assets" ] && asset_args+=(-A "$base/src/main/assets")

for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$aars/$name"
  if [ ! -f "$dir.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    # aapt 1 reads neither aapt2's <id name=".."/> tags nor formats on android: attributes.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -pi -e \
        's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#(<attr name="android:[^"]+")\s+format="[^"]*"#$1#g; s#<attr format="[^"]*" (name="android:[^"]+")#<attr $1#g'
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$target/classes" && jar xf "$jar" && rm -rf META-INF/MANIFEST.MF); fi
    done
    touch "$dir.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
  fi
  [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
done

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  --extra-packages "${packages#*:}" \
  -F "$target/resources.ap_"
