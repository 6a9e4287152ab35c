#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin). Input: the .aar files that
# maven-dependency-plugin:copy-dependencies put in target/aar/<scope>/.
#  1. unzips every AAR into target/aar/<scope>/<name>/
#  2. puts classes.jar (+ libs/*.jar) of compile/runtime AARs into target/classes,
#     of test-scope AARs (androidx.test:monitor, ...) into target/test-classes
#  3. runs Debian's aapt over src/main/res + every AAR's res/ -> R.java for the app
#     and every library package, plus target/resources.ap_ for Robolectric.
set -euo pipefail
base=$1; target=$2; pkg=$3
fwres=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$fwres" ] || {
  echo "aar-res.sh: needs Debian packages: apt-get install -y aapt android-framework-res" >&2; exit 1; }

res_args=() ; extra=()
for scopedir in "$target"/aar/*/; do
  scope=$(basename "$scopedir")
  if [ "$scope" = test ]; then out="$target/test-classes"; else out="$target/classes"; fi
  mkdir -p "$out"
  for aar in "$scopedir"*.aar; do
    [ -f "$aar" ] || continue
    d="${aar%.aar}"
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      # unzip exits 11 (and prints a caution) when the META-INF/* exclusion matched nothing
      [ -f "$j" ] && { unzip -q -o "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
    done
    [ "$scope" = test ] && continue
    # resources and R class of the library (its R.class is not in classes.jar)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
      extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done

assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
gen="$target/generated-sources/aapt"
mkdir -p "$gen"
# org.jalnovik.calendar was a library module of its own: its R class is the app's
extra+=(org.jalnovik.calendar)
extra_csv=$(printf '%s\n' "${extra[@]}" | sort -u | { grep -vx -e "$pkg" -e '' || true; } | paste -sd: -)
extra_args=(); [ -n "$extra_csv" ] && extra_args=(--extra-packages "$extra_csv")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$fwres" \
  -J "$gen" \
  "${extra_args[@]}" \
  -F "$target/resources.ap_"
echo "aar-res.sh: R.java for $pkg and ${extra_csv//:/ }; ap_ at $target/resources.ap_"
# aapt writes a Manifest class for the app's permission: the first commit's own copy is built
rm -f "$gen/${pkg//.//}/Manifest.java"
