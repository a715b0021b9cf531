#!/usr/bin/env bash
# Stand-in for the Android builds of Perl and ExifTool that the app unpacks from res/raw. Those
# builds can't be had here, so this packs the machine's Debian files into the six archives:
#   perl_{arm,x86}_{pie,nopie}.tar.xz  perl/bin/perl, a script that runs this machine's perl
#   perl_libs.tar.xz                   the perl/lib/perl5/5.22.1/ directory the -I options name
#   exiftool.tar.xz                    exiftool/exiftool and its changelog exiftool/Changes
# Usage: pack-raw.sh OUTPUT_DIR
set -euo pipefail
out=$(realpath "$1")
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
mkdir -p "$work/perl/bin" "$work/perl/lib/perl5/5.22.1" "$work/exiftool"
printf '#!/bin/sh\n# stand-in for the Android perl build: runs this machine'"'"'s perl\nexec /usr/bin/perl "$@"\n' \
  > "$work/perl/bin/perl"
printf 'Stand-in: this machine'"'"'s perl brings its own library; ExifTool uses /usr/share/perl5.\n' \
  > "$work/perl/lib/perl5/5.22.1/README"
cp /usr/bin/exiftool "$work/exiftool/exiftool"
zcat /usr/share/doc/libimage-exiftool-perl/changelog.gz > "$work/exiftool/Changes"
cd "$work"
for arch in perl_arm_pie perl_arm_nopie perl_x86_pie perl_x86_nopie; do
  tar --format=ustar -cJf "$out/$arch.tar.xz" perl/bin
done
tar --format=ustar -cJf "$out/perl_libs.tar.xz" perl/lib
tar --format=ustar -cJf "$out/exiftool.tar.xz" exiftool
