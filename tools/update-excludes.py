#!/usr/bin/env python3
"""Recomputes the javac exclude list of pom.xml (between EXCLUDES-START and EXCLUDES-END).

Run from the project's root after `mvn -q compile -Dmaven.main.skip` (aapt, AAR classes, kotlinc):
compiles every .java of src/main/java and stubs/java with the R sources, drops each file that
javac reports an error in, and repeats until the rest compiles. 
"""
import os, re, subprocess, sys, tempfile

ROOT = os.getcwd()
cp_file = 'target/compile-classpath.txt'
subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.includeScope=compile',
                '-Dmdep.outputFile=' + cp_file], check=True)
cp = ':'.join(['target/classes', 'target/kotlin-classes', open(cp_file).read().strip()])

def sources(top):
    for d, _, fs in os.walk(top):
        for f in fs:
            if f.endswith('.java'):
                yield os.path.join(d, f)

ROOTS = ('src/main/java', 'stubs/java')
fixed = list(sources('target/generated-sources/r'))
everything = sorted(p for r in ROOTS for p in sources(r))
files = list(everything)
out = tempfile.mkdtemp()
while True:
    with open(os.path.join(out, 'args'), 'w') as a:
        a.write('\n'.join(fixed + files))
    r = subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-Xmaxerrs', '100000',
                        '--release', '11', '-d', out, '-cp', cp, '@' + os.path.join(out, 'args')],
                       capture_output=True, text=True)
    bad = {os.path.relpath(m, ROOT) for m in re.findall(r'^(\S+\.java):\d+: error:', r.stderr, re.M)}
    if r.returncode == 0:
        break
    stuck = bad - set(files)
    if stuck or not bad:
        sys.exit('errors outside the source roots:\n' + r.stderr[-4000:])
    print(f'{len(bad)} files with errors, {len(files) - len(bad)} left', flush=True)
    files = [f for f in files if f not in bad]

kept = set(files)
excluded = [p for p in everything if p not in kept]
rel = lambda p: os.path.relpath(p, next(r for r in ROOTS if p.startswith(r + '/')))
lines = ''.join(f'                <exclude>{rel(p)}</exclude>\n' for p in excluded)
pom = open('pom.xml').read()
pom = re.sub(r'(<!-- EXCLUDES-START[^\n]*\n)(.*?)(\s*<!-- EXCLUDES-END)', lambda m: m.group(1) + lines.rstrip('\n') + m.group(3), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(f'{len(kept)} compile, {len(excluded)} excluded')
