package cz.seltevex.callistics.asynch;
