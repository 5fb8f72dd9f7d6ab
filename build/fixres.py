#!/usr/bin/env python3
"""Rewrites copies of the libraries' res/ folders in place into what Debian's aapt v1 accepts:
folders qualified -v30 and above go, percentages become fractions, <id name=..> becomes
<item type="id">, android: attributes lose their format, strings with several plain %s/%d get
formatted="false", and forward @id/ references in layouts become @+id/."""
import os
import re
import shutil
import sys

PLAIN = re.compile(r"%[sd]")


def fix_values(text):
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)

    def strings(m):
        tag, body = m.group(1), m.group(2)
        if len(PLAIN.findall(body)) > 1 and "formatted=" not in tag:
            tag = tag[:-1] + ' formatted="false">'
        return tag + body + "</string>"
    return re.sub(r'(<string [^>]*>)(.*?)</string>', strings, text, flags=re.S)


def fix_layout(text):
    return re.sub(r'"@id/(?!android:)', '"@+id/', text)


def main(dirs):
    for res in dirs:
        for folder in os.listdir(res):
            path = os.path.join(res, folder)
            m = re.search(r"-v(\d+)", folder)
            if m and int(m.group(1)) >= 30:
                shutil.rmtree(path)
                continue
            for name in os.listdir(path):
                if not name.endswith(".xml"):
                    continue
                file = os.path.join(path, name)
                with open(file, encoding="utf-8") as f:
                    text = f.read()
                if folder.startswith("values"):
                    new = fix_values(text)
                elif folder.startswith("layout"):
                    new = fix_layout(text)
                else:
                    continue
                if new != text:
                    with open(file, "w", encoding="utf-8") as f:
                        f.write(new)


if __name__ == "__main__":
    main(sys.argv[1:])
