#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aar (classes into target/classes or target/test-classes),
# then links the app's and the AARs' resources with Debian's aapt: R sources for every package the
# code imports R from, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
X=$T/aar-unpacked
mkdir -p $T/classes $T/test-classes $X "$T/assets"

unpack() { # $1 = aar, $2 = class folder
  local d=$X/$(basename "$1" .aar)
  [ -d "$d" ] && return 0
  mkdir -p "$d" && unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'
  done
  if [ -d "$d/res" ]; then # aapt v1 syntax fixes
    rm -rf "$d"/res/*-v31
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  fi
  return 0
}

main_aars=$(find $T/aar/main -name '*.aar' | sort)
for a in $main_aars; do unpack "$a" $T/classes; done
for a in $(find $T/aar/test -name '*.aar' | sort); do
  [ -d "$X/$(basename "$a" .aar)" ] || unpack "$a" $T/test-classes
done

# Nothing to link when the resources are older than the last link.
if [ -f $T/resources.ap_ ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml build -newer $T/resources.ap_ 2>/dev/null)" ]; then
  exit 0
fi

res=() pkgs=com.dranetix.av:com.kwad.sdk:com.lib.accessibility:com.lib.notification:com.nox:com.peltevio.push:com.peltevio.sdk.push:com.syvidor.applock:org.thanos.ui
rm -rf "$T/assets" && mkdir -p "$T/assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
for a in $main_aars; do
  d=$X/$(basename "$a" .aar)
  [ -d "$d/assets" ] && cp -rn "$d/assets/." "$T/assets/"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs=$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  fi
done

# AAR layouts name ids declared in other AARs: declare every @+id once, linked last.
ids=$T/aar-ids/values
mkdir -p $ids
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' $X/*/res 2>/dev/null | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > $ids/ids.xml

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ -A "$T/assets" \
  --extra-packages "$pkgs" -S src/main/res "${res[@]}" -S $T/aar-ids
