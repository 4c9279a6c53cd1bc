#!/bin/bash
# Usage: aapt-package.sh <basedir> <builddir>
#  1. unpacks every AAR that maven-dependency-plugin:copy-dependencies put in <builddir>/aar-files
#     to <builddir>/aars/<group.artifact>/ and extracts its classes.jar (+ libs/*.jar) into
#     <builddir>/classes, where javac, kotlinc and surefire see them;
#  2. rewrites the few aapt2-only constructs in the AARs' res/ that aapt v1 rejects;
#  3. links src/main/res + every AAR's res/ with aapt v1 against API 29 framework-res, writing
#     R.java for the app and every library package (--extra-packages) to
#     <builddir>/generated-sources/r and the compiled resources to <builddir>/resources.ap_
#     (which Robolectric loads: src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
BASE="$1"; OUT="$2"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # Debian: android-framework-res (API 29)
MANIFEST="$BASE/src/main/AndroidManifest.xml"
AARFILES="$OUT/aar-files"; AARS="$OUT/aars"; CLASSES="$OUT/classes"; RDIR="$OUT/generated-sources/r"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

xzip() { # xzip ARCHIVE DESTDIR
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

rm -rf "$AARS" "$RDIR"; mkdir -p "$AARS" "$RDIR" "$CLASSES"
for aar in "$AARFILES"/*.aar; do
  [ -e "$aar" ] || continue
  d="$AARS/$(basename "$aar" .aar)"
  xzip "$aar" "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then xzip "$j" "$CLASSES"; fi
  done
done
rm -rf "$CLASSES/META-INF"

# aapt v1 vs aapt2-era AAR resources:
#  - <id name="x"/>                                  -> <item type="id" name="x"/>
#  - <attr name="android:foo" format="..."/> in a declare-styleable: drop format= ("already defined")
#  - "@id/x" used before "@+id/x" in the same layout -> "@+id/x"
find "$AARS" -path '*/res/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
  s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
  s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
  s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:)}{$1$2}g;
  s{(<attr\b[^>]*?name="android:[^"]*"[^>]*?)\s+format="[^"]*"}{$1}g;
'
find "$AARS" -path '*/res/*/*.xml' ! -path '*/res/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'

# app res first (highest priority), then each AAR's res as an overlay
args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$AARS"/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  # com.android.support res repeats androidx core's attrs in other formats: their R comes from the
  # merged table (--extra-packages) without linking their res a second time
  case "$(basename "$d")" in com.android.support.*) ;; *)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi ;;
  esac
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

assets=()
if [ -d "$BASE/src/main/assets" ]; then assets+=(-A "$BASE/src/main/assets"); fi

cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors
     -M "$MANIFEST" -I "$FRAMEWORK" "${args[@]}" "${assets[@]}"
     ${extra:+--extra-packages "$extra"}
     -J "$RDIR" -F "$OUT/resources.ap_")
printf '%q ' "${cmd[@]}" > "$OUT/aapt-command.txt"; echo >> "$OUT/aapt-command.txt"
"${cmd[@]}"
