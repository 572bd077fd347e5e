#!/usr/bin/env python3
"""What keeps a file out of the compile set (run from a work tree's root after check.py).

  python3 tools/blockers.py PATH_SUBSTR [DEPTH]

Walks the classes the file names (same package, imports, and names in unnamed/ and the file's
package) that are not in the compile set, transitively, and prints each with the count of its own
first-round errors (.check/round1.txt): fixing the ones with own errors lets the others in.
"""
import os,re,sys,collections
bad=set(l.strip() for l in open('.check/bad.txt') if l.strip())
txt=open('.check/round1.txt').read()
own=collections.Counter(re.findall(r'^(\S+?\.java):\d+: error',txt,re.M))
bypkgname={}
for f in bad:
    m=re.search(r'/java/(.*)\.java$',f)
    if m: bypkgname[m.group(1).replace('/','.')]=f
def refs(f):
    s=open(f).read()
    pkg=re.search(r'^package ([\w.]+);',s,re.M); pkg=pkg.group(1) if pkg else ''
    imps=dict((i.rpartition('.')[2],i) for i in re.findall(r'^import ([\w.]+);',s,re.M))
    body=re.sub(r'//[^\n]*|/\*.*?\*/|"(?:\\.|[^"\\])*"','',s,flags=re.S)
    out=set()
    own_decl=set(re.findall(r'\b(?:class|interface|enum)\s+([A-Z]\w*)',body))
    for w in set(re.findall(r'(?<![.\w])([A-Z]\w*)\b',body))-(own_decl-{os.path.basename(f)[:-5]}):
        for fq in ([imps[w]] if w in imps else [pkg+'.'+w,'unnamed.'+w]):
            if fq in bypkgname: out.add(bypkgname[fq])
    return out
target=[f for f in bad if sys.argv[1] in f]
if not target: print('not in bad.txt (compiles?)'); sys.exit()
t=target[0]; depth=int(sys.argv[2]) if len(sys.argv)>2 else 99
seen={t:0}; q=[t]
while q:
    f=q.pop(0)
    if seen[f]>=depth: continue
    for r in refs(f):
        if r not in seen: seen[r]=seen[f]+1; q.append(r)
rows=sorted(seen.items(),key=lambda x:(-own[x[0]]>0, x[1]))
withown=[(f,d) for f,d in seen.items() if own[f]]
print('%s: %d files out of the compile set in its closure, %d of them with errors of their own' % (t,len(seen),len(withown)))
for f,d in sorted(withown,key=lambda x:(x[1],own[x[0]])):
    print('  depth %d  own errors %4d  %s' % (d,own[f],f))
