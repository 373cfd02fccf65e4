#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (run in android-libs/target):
# classes.jar and libs/*.jar into classes/ (test-aars into test-classes/), each res/ into
# aar-res/<aar>/ with the rewrites Debian's aapt needs, the @+id names into aar-res/ids,
# and the manifest package of every AAR with res into aar-res/packages.
set -euo pipefail
rm -rf aar-res work && mkdir -p aar-res/ids/values classes test-classes work
: > aar-res/packages
unpack() { # $1 aar, $2 class output folder
  local name; name=$(basename "$1" .aar); mkdir -p "work/$name"
  unzip -qo "$1" -d "work/$name"
  for jar in "work/$name/classes.jar" "work/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  if [ -d "work/$name/res" ] && [ -n "$(ls -A "work/$name/res")" ]; then
    mv "work/$name/res" "aar-res/$name"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "work/$name/AndroidManifest.xml" | head -1 >> aar-res/packages
  fi
}
for aar in aars/*.aar; do unpack "$aar" classes; done
for aar in test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" test-classes; done
find aar-res -name '*.xml' -path '*/values*' -exec sed -i -E \
  -e 's/<id name=/<item type="id" name=/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' aar-res | sort -u | sed -E 's|@\+id/(.*)|<item type="id" name="\1"/>|'
  echo '</resources>'; } > aar-res/ids/values/ids.xml
rm -rf work classes/META-INF test-classes/META-INF
