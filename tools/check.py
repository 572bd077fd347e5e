#!/usr/bin/env python3
"""Compile-set check (run from the project's root after `mvn -q -B initialize`, which unpacks the AARs).

  python3 tools/check.py [--pom] [--errors PATHFILTER]

1. aapt: R classes for the tree's res into .check/r (only when res or the manifest changed).
1b. Kotlin: the .kt files that the pom's kotlin-maven-plugin lists in <sourceDirs> are compiled with
   the embeddable Kotlin compiler from ~/.m2 (Java roots, stubs and R given to it for resolution)
   into .check/kt, which goes on javac's class path (only when the list or those files changed).
2. javac fixpoint: compiles every Java file of the two source roots (less the *.N.java pieces and
   R$string.java) with stubs/java and R; drops the files with errors and compiles again until
   what is left compiles. Prints how many compile.
3. --errors SUBSTR: prints the first-round errors of the files whose path contains SUBSTR (the
   errors a file has when everything else that compiles is there), to .check/errors.txt too.
4. --pom: rewrites pom.xml's <excludes> to the first-commit files that do not compile, then the
   files written since that do not compile yet.
Outputs: .check/ok.txt (compiling files), .check/bad.txt (not compiling), .check/round1.txt.
"""
import os, re, subprocess, sys, glob, shutil
ROOT = os.getcwd()
ROOTS = ['001_unnamed/src/main/java', '002_device/src/main/java']
W0 = os.path.join(ROOT, '.check'); os.makedirs(W0, exist_ok=True)
if not os.path.exists(os.path.join(W0, 'cp.txt')) or os.path.getmtime(os.path.join(W0, 'cp.txt')) < os.path.getmtime('pom.xml'):
    subprocess.run(['mvn', '-q', '-B', 'initialize', 'dependency:build-classpath', '-DincludeScope=compile', '-Dmdep.outputFile=' + os.path.join(W0, 'cp.txt')], check=True)
# the compile class path: the pom's compile and provided jars, and each unpacked AAR's classes
JARS = []
for p in open(os.path.join(W0, 'cp.txt')).read().strip().split(':'):
    if p.endswith('.jar'): JARS.append(p)
JARS += sorted(glob.glob('target/aar/main/*/*/classes.jar'))
CP = ':'.join(JARS)
W = os.path.join(ROOT, '.check'); os.makedirs(W, exist_ok=True)

def aapt():
    res = '001_unnamed/src/main/res'; man = '001_unnamed/src/main/AndroidManifest.xml'
    stamp = os.path.join(W, 'r.stamp')
    newest = max([os.path.getmtime(p) for p in glob.glob(res + '/**', recursive=True)] + [os.path.getmtime(man)])
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= newest: return
    r = os.path.join(W, 'r'); shutil.rmtree(r, ignore_errors=True); os.makedirs(r)
    pom = open('pom.xml').read().split('<id>aapt</id>')[1]
    libs = re.findall(r'<arg file="\$\{aar.dir\}/(main/[^"]+/res)"/>', pom)
    pk = re.search(r'<arg value="--extra-packages"/>\s*<arg value="([^"]+)"/>', pom).group(1)
    cmd = ['aapt','package','-f','-m','--auto-add-overlay','-M',man,'-I','/usr/share/android-framework-res/framework-res.apk','-J',r,'-S',res]
    for l in libs: cmd += ['-S', 'target/aar/' + l]
    cmd += ['--extra-packages', pk]
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode: print('AAPT FAILED\n' + p.stdout + p.stderr); sys.exit(1)
    open(stamp,'w').write('ok')

M2 = os.path.expanduser('~/.m2/repository')
KOTLINC = ['org/jetbrains/kotlin/kotlin-compiler-embeddable/%(k)s/kotlin-compiler-embeddable-%(k)s.jar',
           'org/jetbrains/kotlin/kotlin-stdlib/%(k)s/kotlin-stdlib-%(k)s.jar',
           'org/jetbrains/kotlin/kotlin-script-runtime/%(k)s/kotlin-script-runtime-%(k)s.jar',
           'org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar',
           'org/jetbrains/kotlin/kotlin-daemon-embeddable/%(k)s/kotlin-daemon-embeddable-%(k)s.jar',
           'org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar',
           'org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar',
           'org/jetbrains/annotations/13.0/annotations-13.0.jar']
KT = os.path.join(W, 'kt')

def kotlin():
    pom = open('pom.xml').read()
    kv = re.search(r'<kotlin.version>([^<]+)</kotlin.version>', pom).group(1)
    plug = pom.split('<artifactId>kotlin-maven-plugin</artifactId>')[1].split('</plugin>')[0]
    kts = [d.replace('${basedir}', ROOT) for d in re.findall(r'<sourceDir>([^<]+)</sourceDir>', plug)]
    stamp = os.path.join(W, 'kt.stamp')
    key = '\n'.join(kts)
    if os.path.exists(stamp) and open(stamp).read() == key and os.path.isdir(KT) and \
            all(os.path.getmtime(stamp) >= os.path.getmtime(k) for k in kts):
        return
    shutil.rmtree(KT, ignore_errors=True); os.makedirs(KT)
    if os.path.exists(stamp): os.remove(stamp)
    if not kts: return
    kcp = ':'.join(os.path.join(M2, j % {'k': kv}) for j in KOTLINC)
    javaroots = [os.path.join(ROOT, r) for r in ROOTS] + [os.path.join(ROOT, 'stubs/java'), os.path.join(W, 'r')]
    cmd = ['java', '-Xmx3g', '-cp', kcp, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-no-stdlib', '-no-reflect',
           '-jvm-target', '17', '-nowarn', '-d', KT, '-cp', CP, '-Xjava-source-roots=' + ','.join(javaroots)] + kts
    p = subprocess.run(cmd, capture_output=True, text=True)
    open(os.path.join(W, 'kotlin.txt'), 'w').write(p.stdout + p.stderr)
    if p.returncode:
        print('KOTLIN ERRORS (the pom\'s <sourceDirs>; .check/kotlin.txt):\n' + (p.stdout + p.stderr)[:6000]); sys.exit(1)
    open(stamp, 'w').write(key)

def sources():
    out = []
    for r in ROOTS:
        for d, ds, fs in os.walk(r):
            for f in fs:
                if f.endswith('.java') and not re.search(r'\.\d+\.java$', f) and f != 'R$string.java':
                    out.append(os.path.join(d, f))
    return sorted(out)

def javac(files, errfile):
    out = os.path.join(W, 'out'); shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
    extra = glob.glob(os.path.join(W, 'r') + '/**/*.java', recursive=True) + glob.glob('stubs/java/**/*.java', recursive=True)
    lst = os.path.join(W, 'files.txt'); open(lst, 'w').write('\n'.join(files + extra))
    p = subprocess.run(['javac','-J-Xmx3g','-d',out,'-cp',CP + ':' + KT,'-sourcepath','/nonexistent','-Xmaxerrs','1000000','-nowarn','-proc:none','-encoding','UTF-8','-implicit:none','@'+lst], capture_output=True, text=True)
    open(errfile,'w').write(p.stderr + p.stdout)
    bad = set(re.findall(r'^(\S+?\.java):\d+: error', p.stderr + p.stdout, re.M))
    return bad

def main():
    aapt()
    kotlin()
    files = sources(); cur = list(files); rnd = 0
    while True:
        rnd += 1
        bad = javac(cur, os.path.join(W, 'round%d.txt' % rnd))
        stubbad = [b for b in bad if not any(b.startswith(r) for r in ROOTS)]
        if stubbad: print('ERRORS IN stubs/ OR R (fix these first):', *stubbad[:20], sep='\n  ')
        if not bad or stubbad: break
        cur = [f for f in cur if f not in bad]
    open(os.path.join(W,'ok.txt'),'w').write('\n'.join(cur)+'\n')
    notok = [f for f in files if f not in set(cur)]
    open(os.path.join(W,'bad.txt'),'w').write('\n'.join(notok)+'\n')
    print('compiling %d of %d source files (rounds %d)' % (len(cur), len(files), rnd))
    if '--errors' in sys.argv:
        sub = sys.argv[sys.argv.index('--errors')+1]
        txt = open(os.path.join(W,'round1.txt')).read()
        blocks = re.findall(r'^(\S+\.java:\d+: error:.*?)(?=^\S+\.java:\d+: error:|\Z)', txt, re.M|re.S)
        sel = [b for b in blocks if sub in b.split(':')[0]]
        open(os.path.join(W,'errors.txt'),'w').write(''.join(sel))
        print('%d first-round errors in files matching %r: .check/errors.txt' % (len(sel), sub))
    if '--pom' in sys.argv:
        first = set(subprocess.run(['git','ls-tree','-r','--name-only','250ddc376a8148748cf76fc589f7135cade521a1'],capture_output=True,text=True).stdout.split())
        # a first-commit file renamed since counts under its current path (a piece A.N.java stays
        # under its own path: its lines were joined into another file)
        moved = {}
        log = subprocess.run(['git','log','--reverse','--format=','--name-status','-M30%','--diff-filter=R','250ddc376a8148748cf76fc589f7135cade521a1..HEAD'],capture_output=True,text=True).stdout
        for line in log.splitlines():
            parts = line.split('\t')
            if parts[0].startswith('R') and not re.search(r'\.\d+\.java$', parts[1]): moved[parts[1]] = parts[2]
        def current(f):
            while f in moved: f = moved[f]
            return f
        first = set(current(f) for f in first)
        ok = set(cur); ex = []
        for f in first:
            if f.endswith('.java') and f not in ok:
                for r in ROOTS:
                    if f.startswith(r + '/'): ex.append(f[len(r)+1:])
        ex = sorted(set(ex))
        newbad = []
        for f in notok:
            if f not in first:
                for r in ROOTS:
                    if f.startswith(r + '/'): newbad.append(f[len(r)+1:])
        pom = open('pom.xml').read()
        body = ''.join('            <exclude>%s</exclude>\n' % e for e in ex)
        if newbad:
            body += '            <!-- files written since the first commit that do not compile yet -->\n'
            body += ''.join('            <exclude>%s</exclude>\n' % e for e in sorted(newbad))
        pom = re.sub(r'(<excludes>[^\n]*\n(?:\s*<!--.*?-->\s*\n)?)(?:\s*(?:<exclude>.*?</exclude>|<!-- files written since[^\n]*-->)\n)*', lambda m: m.group(1) + body, pom, count=1, flags=re.S)
        open('pom.xml','w').write(pom)
        print('pom excludes: %d first-commit, %d new' % (len(ex), len(newbad)))
main()
