-- Stand-in manga server: the URL filter for chapter packs. The address handed out by
-- func_getdownurl3 names /raw/; the pack is served under /pack/.
function main(url)
  return (string.gsub(url, "/raw/", "/pack/"))
end
