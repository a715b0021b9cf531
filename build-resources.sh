#!/usr/bin/env bash
# Builds the app's Android resources into target/resources.ap_ with Debian's aapt.
# R.java stays the R that the code compiles against: its ids are pinned through a public.xml
# written from it. The Perl and ExifTool archives (res/raw) come from stubs/pack-raw.sh, and the
# help pages that Debian's libimage-exiftool-perl ships are copied into the assets.
set -euo pipefail
cd "$(dirname "$0")"
gen=target/gen-res
assets=target/assets
docs=/usr/share/doc/libimage-exiftool-perl/html
rm -rf "$gen" "$assets"
mkdir -p "$gen/values" "$gen/raw" "$assets"

awk '/static final class/ { type = $5 }
     /public static final int/ {
       split($5, field, "="); sub(";", "", field[2])
       if (type == "id") ids = ids "  <item type=\"id\" name=\"" field[1] "\"/>\n"
       publics = publics "  <public type=\"" type "\" name=\"" field[1] "\" id=\"" field[2] "\"/>\n"
     }
     END { printf "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n%s%s</resources>\n", ids, publics }' \
  src/main/java/ru/al/exiftool/R.java > "$gen/values/public.xml"

bash stubs/pack-raw.sh "$gen/raw"

cp -r src/main/assets/. "$assets/"
cp "$docs/exiftool_pod.html" "$assets/CLI.html"
cp "$docs/mistakes.html" "$assets/Mistakes.html"
cp "$docs/faq.html" "$assets/ExifToolFAQ.html"
cp "$docs/style.css" "$assets/style.css"
cp -r "$docs/TagNames" "$assets/TagNames"

aapt package -f -0 xz -M src/main/AndroidManifest.xml -S src/main/res -S "$gen" --auto-add-overlay \
  -A "$assets" -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
